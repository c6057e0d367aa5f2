/*
 * Carries the settings of one step option as mutable properties behind getter and setter pairs
 * that store and return values unchanged. Booleans start false, numbers at 0, and the String and
 * List fields at null. No method links one property to another, so setting a settlement amount
 * leaves the ratio and settlement type as they were.
 */
package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;

public class StepOption {
    private int takePhotoAuxiliaryLine;
    private boolean autoIncreaseTaskGroupTarget;
    /**
     * The element type is Object, so entries can be of any type and must be checked before
     * casting.
     */
    private List<Object> examplePhotos;
    private String exampleText;
    private boolean forceCamera;
    private boolean forcePanorama;
    private boolean intelligentCall;
    /**
     * A delay held as text, not as a number; nothing here parses or bounds it.
     */
    private String mStepDelay;
    private boolean needPhoto;
    private String optionId;
    private List<Object> referIds;
    private String referStepId;
    private double settlementAmount;
    private double settlementAmountRatio;
    private int settlementType;
    private String title;

    public int getTakePhotoAuxiliaryLine() {
        return takePhotoAuxiliaryLine;
    }

    public void setTakePhotoAuxiliaryLine(int takePhotoAuxiliaryLine) {
        this.takePhotoAuxiliaryLine = takePhotoAuxiliaryLine;
    }

    public boolean isAutoIncreaseTaskGroupTarget() {
        return autoIncreaseTaskGroupTarget;
    }

    public void setAutoIncreaseTaskGroupTarget(boolean autoIncreaseTaskGroupTarget) {
        this.autoIncreaseTaskGroupTarget = autoIncreaseTaskGroupTarget;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object's list.
     */
    public List<Object> getExamplePhotos() {
        return examplePhotos;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getExamplePhotos.
     */
    public void setExamplePhotos(List<Object> examplePhotos) {
        this.examplePhotos = examplePhotos;
    }

    public String getExampleText() {
        return exampleText;
    }

    public void setExampleText(String exampleText) {
        this.exampleText = exampleText;
    }

    public boolean isForceCamera() {
        return forceCamera;
    }

    public void setForceCamera(boolean forceCamera) {
        this.forceCamera = forceCamera;
    }

    public boolean isForcePanorama() {
        return forcePanorama;
    }

    public void setForcePanorama(boolean forcePanorama) {
        this.forcePanorama = forcePanorama;
    }

    public boolean isIntelligentCall() {
        return intelligentCall;
    }

    public void setIntelligentCall(boolean intelligentCall) {
        this.intelligentCall = intelligentCall;
    }

    /**
     * The lowercase m stays in the accessor names, so the pair is getmStepDelay and setmStepDelay
     * rather than getMStepDelay.
     */
    public String getmStepDelay() {
        return mStepDelay;
    }

    public void setmStepDelay(String mStepDelay) {
        this.mStepDelay = mStepDelay;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public List<Object> getReferIds() {
        return referIds;
    }

    public void setReferIds(List<Object> referIds) {
        this.referIds = referIds;
    }

    public String getReferStepId() {
        return referStepId;
    }

    public void setReferStepId(String referStepId) {
        this.referStepId = referStepId;
    }

    /**
     * settlementAmount and settlementAmountRatio sit side by side with no check that both are set
     * or that the ratio falls within any range.
     */
    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public double getSettlementAmountRatio() {
        return settlementAmountRatio;
    }

    public void setSettlementAmountRatio(double settlementAmountRatio) {
        this.settlementAmountRatio = settlementAmountRatio;
    }

    public int getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(int settlementType) {
        this.settlementType = settlementType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
