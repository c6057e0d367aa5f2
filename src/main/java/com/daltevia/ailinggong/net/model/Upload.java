/*
 * Mutable bean for one file in the upload cache. Every field has a plain getter and setter with no
 * checks, so strings start null, progress and stepIndex start at 0, and both flags start false.
 * The step index, first-commit and cache fields hold the same kinds of values that OssUploader's
 * task upload methods take as index, isFirstCommit and isCache.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One file in the upload cache list.
 */
public class Upload {
    private String type;
    private String path;
    private String url;
    private String title;
    /**
     * Stored exactly as given; nothing here limits it to a range.
     */
    private int progress;
    private String notes;
    private int stepIndex;
    /**
     * Kept alongside stepIndex; the two are set separately, and nothing here keeps them
     * consistent.
     */
    private String stepId;
    private boolean firstCommit;
    private boolean cache;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public boolean isFirstCommit() {
        return firstCommit;
    }

    public void setFirstCommit(boolean firstCommit) {
        this.firstCommit = firstCommit;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
