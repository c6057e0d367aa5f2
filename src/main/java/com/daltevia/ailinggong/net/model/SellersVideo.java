package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * One video of a step result with its flags, local paths of video and cover, and their uploaded
 * URLs.
 */
public class SellersVideo implements Serializable {
    private String stepId;
    private boolean isReplenish;
    private boolean isReview;
    private String localPath;
    private String videoUrl;
    private String thumbUrl;
    private String thumbLocalPath;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public boolean isReplenish() {
        return isReplenish;
    }

    public void setReplenish(boolean isReplenish) {
        this.isReplenish = isReplenish;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean isReview) {
        this.isReview = isReview;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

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
