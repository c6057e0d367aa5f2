/*
 * Read-only holder for one single-choice option, except that its evidence type can be replaced
 * through setEvidenceType.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One choice of a single-choice task step.
 */
public class Option {
    private String optionId;
    private String title;
    /**
     * PhotoRequirement(Option) copies evidenceType and forceCamera from an option but not
     * needPhoto, which is read only through isNeedPhoto.
     */
    private boolean needPhoto;
    private boolean forceCamera;
    private String evidenceType;

    public String getOptionId() {
        return optionId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public boolean isForceCamera() {
        return forceCamera;
    }

    public String getEvidenceType() {
        return evidenceType;
    }

    public void setEvidenceType(String evidenceType) {
        this.evidenceType = evidenceType;
    }
}
