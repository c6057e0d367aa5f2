/*
 * A presenter drives these callbacks to show or hide loading, report messages, deliver videos or
 * report a failed request.
 */
package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.Video;

import java.util.List;

/**
 * Callbacks for loading the video list.
 */
public interface IVideoView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void showVideos(List<Video> videos, int start);

    void serverExecption(String source, int start);

}
