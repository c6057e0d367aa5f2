package com.daltevia.ailinggong.net.model;

/**
 * One photo of a step result with its flags, local path and uploaded URL.
 */
public class SellersPhoto extends SellersFile {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
