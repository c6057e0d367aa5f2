package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * One QR code photo of a step result with its flags, local path, uploaded URL, status and decoded
 * data.
 */
public class SellersQrcode implements Serializable {
    private String stepId;
    private boolean isReplenish;
    private boolean isReview;
    private String localPath;
    private String image_url;
    private String status;
    private String data;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
