/*
 * Page of videos, with start and pagesize values alongside the list.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.Video;

import java.util.List;

public class VideoListRes {
    public int start;
    public int pagesize;
    public List<Video> list;
}
