/*
 * Carries capture settings in Serializable form, so the object can be written whole with Java
 * serialization; quality, secret-inquiry mode and location are set through setters, while the
 * three int settings are only read here.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * What a capture screen must record: quality, durations, stitching, location and secret-inquiry
 * mode.
 */
public class EvidenceRequest implements Serializable {
    private String quality;
    /**
     * recordDuration, videoDuration and stitcher have no setters here, so they stay 0 unless
     * filled without these methods.
     */
    private int recordDuration;
    private int videoDuration;
    private int stitcher;
    private boolean openMakeSecretInquiries;
    private String location;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getStitcher() {
        return stitcher;
    }

    public void setOpenMakeSecretInquiries(boolean openMakeSecretInquiries) {
        this.openMakeSecretInquiries = openMakeSecretInquiries;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
