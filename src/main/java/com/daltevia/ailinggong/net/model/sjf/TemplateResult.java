/*
 * Mutable answer for one appeal step. Each setter stores the caller's reference as is and each
 * getter hands it back, so lists and maps are shared. Every field except can_appeal, which starts
 * false, starts null. The getmTextAnswer and getmOptionIds names keep the lowercase letter that
 * follows "get", taken from the field names.
 */
package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;
import java.util.Map;

/**
 * Answer to one template step in an appeal, with the appeal evidence.
 */
public class TemplateResult {
    private String stepId;
    private boolean can_appeal;
    private String textAnswer;
    /**
     * Two-level string map; the inner maps are not copied, so editing one through the getter
     * changes this result.
     */
    private Map<String, Map<String, String>> mTextAnswer;
    private List<String> mOptionIds;
    /**
     * Single chosen option id, kept apart from the mOptionIds list used for multiple choices.
     */
    private String selectedOptionId;
    private List<String> appeal_photos;
    /**
     * Each entry is a VideoItem holding a video URL and a thumbnail URL.
     */
    private List<VideoItem> appeal_videos;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public boolean isCan_appeal() {
        return can_appeal;
    }

    public void setCan_appeal(boolean can_appeal) {
        this.can_appeal = can_appeal;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public Map<String, Map<String, String>> getmTextAnswer() {
        return mTextAnswer;
    }

    public void setmTextAnswer(Map<String, Map<String, String>> mTextAnswer) {
        this.mTextAnswer = mTextAnswer;
    }

    public List<String> getmOptionIds() {
        return mOptionIds;
    }

    public void setmOptionIds(List<String> mOptionIds) {
        this.mOptionIds = mOptionIds;
    }

    public String getSelectedOptionId() {
        return selectedOptionId;
    }

    public void setSelectedOptionId(String selectedOptionId) {
        this.selectedOptionId = selectedOptionId;
    }

    public List<String> getAppeal_photos() {
        return appeal_photos;
    }

    public void setAppeal_photos(List<String> appeal_photos) {
        this.appeal_photos = appeal_photos;
    }

    public List<VideoItem> getAppeal_videos() {
        return appeal_videos;
    }

    public void setAppeal_videos(List<VideoItem> appeal_videos) {
        this.appeal_videos = appeal_videos;
    }
}
