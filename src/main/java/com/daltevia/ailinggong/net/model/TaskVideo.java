package com.daltevia.ailinggong.net.model;

/**
 * A video shown in a photo list and sent to the page: video URL, thumbnail URL and duration.
 */
public class TaskVideo {
    private String videoUrl;
    private String thumbUrl;
    private int duration;

    public TaskVideo(String videoUrl, String thumbUrl, int duration) {
        this.videoUrl = videoUrl;
        this.thumbUrl = thumbUrl;
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getDuration() {
        return duration;
    }
}
