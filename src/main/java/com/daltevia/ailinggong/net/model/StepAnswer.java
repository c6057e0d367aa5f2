/*
 * Holds one answer to a task step in every form the step can take. It is Serializable, so it can
 * be passed or stored whole together with its ResultVideo list. The lists and the map start empty,
 * so a fresh answer reads as having no photos, videos, records, chosen options or table answers,
 * rather than null.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every answer to a task step holds: text, options, table answers, photos, videos, recordings and
 * the server's error message. TaskStepResult and TaskStepResult2 add their own review fields.
 */
public class StepAnswer implements Serializable {
    private String stepId;
    private String textAnswer;
    /**
     * selectedOptionId holds one single-choice id while mOptionIds holds several multiple-choice
     * ids; nothing here links the two.
     */
    private String selectedOptionId;
    private List<String> mOptionIds = new ArrayList<>();
    /**
     * Keyed by String with one TabTaskResult per key; a HashMap keeps no key order.
     */
    private Map<String, TabTaskResult> mTextAnswer = new HashMap<>();
    private List<String> photos = new ArrayList<>();
    private List<ResultVideo> videos = new ArrayList<>();
    private List<String> records = new ArrayList<>();
    private String errormessage;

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

    /**
     * Getters hand out the live collections, so adding to a returned list changes this answer
     * directly.
     */
    public List<String> getmOptionIds() {
        return mOptionIds;
    }

    /**
     * Setters keep the reference they receive without copying it, so passing null makes the
     * matching getter return null.
     */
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

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }
}
