package com.daltevia.ailinggong.net.model;

/**
 * One video of a step result with its flags, local paths of video and cover, and their uploaded
 * URLs.
 */
public class SellersVideo extends SellersFile {
    private String videoUrl;
    private String thumbUrl;
    private String thumbLocalPath;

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

    public String getThumbLocalPath() {
        return thumbLocalPath;
    }

    public void setThumbLocalPath(String thumbLocalPath) {
        this.thumbLocalPath = thumbLocalPath;
    }
}
