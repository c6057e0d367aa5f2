/*
 * Progress snapshot for subscribers that holds the shared Video list itself, whose counters keep
 * changing after emission.
 */
package com.daltevia.ailinggong.montage.service.observable;

import com.daltevia.ailinggong.montage.model.Video;

import java.util.List;

public class VideoUploadProcess {
    private volatile List<Video> videoList;

    public VideoUploadProcess(List<Video> videoList) {
        this.videoList = videoList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
