/*
 * Mutable answer holder. Every getter returns the stored reference and every setter replaces it
 * without copying, so the caller and this object share the same lists.
 */
package com.daltevia.ailinggong.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to one task step, as sent in templateresultjson. Its lists start empty, as a step page's
 * answers carry no file details.
 */
public class TaskStepResult extends StepAnswer {
    /**
     * The five file lists start as empty ArrayLists, so their getters return a non-null list
     * unless a setter is passed null.
     */
    private List<QrcodeContent> qrcodes = new ArrayList<>();
    private List<SellersPhoto> photoList = new ArrayList<>();
    private List<SellersVideo> videoList = new ArrayList<>();
    private List<SellersRecord> recordList = new ArrayList<>();
    private List<SellersQrcode> qrcodeList = new ArrayList<>();
    /**
     * A String here, whereas TaskStepResult2 keeps isPassed as a boolean; null until set.
     */
    private String isPassed;
    /**
     * Unlike the lists above it has no initializer, so it stays null until
     * setPictureMultipleOptionIds is called.
     */
    private List<String> pictureMultipleOptionIds;

    public List<QrcodeContent> getQrcodes() {
        return qrcodes;
    }

    public void setQrcodes(List<QrcodeContent> qrcodes) {
        this.qrcodes = qrcodes;
    }

    public List<SellersPhoto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<SellersPhoto> photoList) {
        this.photoList = photoList;
    }

    public List<SellersVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<SellersVideo> videoList) {
        this.videoList = videoList;
    }

    public List<SellersRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<SellersRecord> recordList) {
        this.recordList = recordList;
    }

    public List<SellersQrcode> getQrcodeList() {
        return qrcodeList;
    }

    public void setQrcodeList(List<SellersQrcode> qrcodeList) {
        this.qrcodeList = qrcodeList;
    }

    public String getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(String isPassed) {
        this.isPassed = isPassed;
    }

    public List<String> getPictureMultipleOptionIds() {
        return pictureMultipleOptionIds;
    }

    public void setPictureMultipleOptionIds(List<String> pictureMultipleOptionIds) {
        this.pictureMultipleOptionIds = pictureMultipleOptionIds;
    }
}
