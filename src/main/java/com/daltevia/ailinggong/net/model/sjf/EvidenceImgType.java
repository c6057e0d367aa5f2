package com.daltevia.ailinggong.net.model.sjf;

/**
 * One evidence tile in an appeal question: type, photo or cover URL, video URL, question index and
 * its video.
 */
public class EvidenceImgType {
    private String type;
    private String photoUrl;
    private String videoUrl;
    private int stepPosition;
    private VideoItem item;

    public EvidenceImgType(String type, String photoUrl, String videoUrl, int stepPosition, VideoItem item) {
        this.type = type;
        this.photoUrl = photoUrl;
        this.videoUrl = videoUrl;
        this.stepPosition = stepPosition;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getStepPosition() {
        return stepPosition;
    }

    public VideoItem getItem() {
        return item;
    }
}
