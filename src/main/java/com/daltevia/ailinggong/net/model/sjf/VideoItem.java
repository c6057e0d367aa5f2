/*
 * Mutable pair of video and thumbnail URLs, both null until set; TemplateResult keeps a list of
 * them as appeal_videos.
 */
package com.daltevia.ailinggong.net.model.sjf;

/**
 * One appeal video: video URL and thumbnail URL.
 */
public class VideoItem {
    private String videoUrl;
    private String thumbUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
