package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * What every evidence file of a step result carries: the step, whether it is a replenished or reviewed
 * file, and its local path. SellersPhoto, SellersVideo, SellersRecord and SellersQrcode add their URLs.
 */
public class SellersFile implements Serializable {
    private String stepId;
    private boolean isReplenish;
    private boolean isReview;
    private String localPath;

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
}
