package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the upload dialog asks for before taking evidence: the evidence type and example images.
 */
public class PhotoRequirement implements Serializable {
    private String evidenceType;
    private List<String> images;
    private boolean forceCamera;

    public PhotoRequirement(TaskStep step) {
        this.evidenceType = step.getEvidenceType();
        this.images = step.getImages();
        this.forceCamera = step.isForceCamera();
    }

    public PhotoRequirement(Option option) {
        this.evidenceType = option.getEvidenceType();
        this.forceCamera = option.isForceCamera();
    }

    public PhotoRequirement(String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public PhotoRequirement(List<String> images) {
        this.images = images;
    }

    public String getEvidenceType() {
        return evidenceType;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Whether the evidence must be taken with the camera (no picking from the gallery).
     */
    public boolean isForceCamera() {
        return forceCamera;
    }
}
