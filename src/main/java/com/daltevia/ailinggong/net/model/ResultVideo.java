/*
 * Serializable record of one video answer, used in StepAnswer's video list, with accessors for the
 * step id, the video and thumbnail URLs, and the duration.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * A video answer of a step: video and thumbnail URLs, duration and whether it is too short.
 */
public class ResultVideo implements Serializable {
    private String stepId;
    private String videoUrl;
    private String thumbUrl;
    /**
     * Duration is a whole int stored as given; nothing here compares it with any required length.
     */
    private int duration;
    /**
     * durationNotmet has a setter but no getter here, and it is false until set.
     */
    private boolean durationNotmet;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationNotmet(boolean durationNotmet) {
        this.durationNotmet = durationNotmet;
    }
}
