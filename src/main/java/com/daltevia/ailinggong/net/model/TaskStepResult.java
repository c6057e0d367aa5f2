package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer to one task step, as sent in templateresultjson.
 */
public class TaskStepResult implements Serializable {
    private String stepId;
    private String textAnswer;
    private String selectedOptionId;
    private List<String> mOptionIds = new ArrayList<>();
    private Map<String, TabTaskResult> mTextAnswer = new HashMap<>();
    private List<String> photos = new ArrayList<>();
    private List<ResultVideo> videos = new ArrayList<>();
    private List<String> records = new ArrayList<>();
    private List<QrcodeContent> qrcodes;
    private List<SellersPhoto> photoList;
    private List<SellersVideo> videoList;
    private List<SellersRecord> recordList;
    private List<SellersQrcode> qrcodeList;
    private String errormessage;
    private String isPassed;
    private List<String> pictureMultipleOptionIds;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
    }

    public List<String> getmOptionIds() {
        return mOptionIds;
    }

    public void setmOptionIds(List<String> mOptionIds) {
        this.mOptionIds = mOptionIds;
    }

    public Map<String, TabTaskResult> getmTextAnswer() {
        return mTextAnswer;
    }

    public void setmTextAnswer(Map<String, TabTaskResult> mTextAnswer) {
        this.mTextAnswer = mTextAnswer;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<ResultVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ResultVideo> videos) {
        this.videos = videos;
    }

    public List<String> getRecords() {
        return records;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }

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

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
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
