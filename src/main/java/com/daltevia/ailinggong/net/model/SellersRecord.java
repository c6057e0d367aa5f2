package com.daltevia.ailinggong.net.model;

/**
 * One recording of a step result with its flags, local path and uploaded URL.
 */
public class SellersRecord extends SellersFile {
    private String recordUrl;

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }
}
