package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * One recording of a step result with its flags, local path and uploaded URL.
 */
public class SellersRecord implements Serializable {
    private String stepId;
    private boolean isReplenish;
    private boolean isReview;
    private String localPath;
    private String recordUrl;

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

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }
}
