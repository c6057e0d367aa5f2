/*
 * Holds the settings of one step as a plain mutable bean. Each field has a getter and setter that
 * return or store it unchanged, with no validation, defaults or derived values, and no method
 * calls another. List and map getters hand back the same reference that was set, so a caller that
 * edits a returned collection edits this object's state. Primitive fields read false or 0 until
 * set, while the boxed Boolean and Integer fields read null, so callers of those getters must
 * check for null before unboxing.
 */
package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;
import java.util.Map;

public class TemplateStep {

    /**
     * Starts as null rather than an empty list, so iterating it before setMoptions runs throws a
     * NullPointerException.
     */
    private List<Moption> moptions;

    /**
     * Elements are typed as Object, so any element type is accepted and a reader must cast each
     * one. guideAudio and imageRecognitionType follow the same pattern.
     */
    private List<Object> guideVideo;

    public List<Moption> getMoptions() {
        return moptions;
    }

    public void setMoptions(List<Moption> moptions) {
        this.moptions = moptions;
    }

    public List<Object> getGuideVideo() {
        return guideVideo;
    }

    public void setGuideVideo(List<Object> guideVideo) {
        this.guideVideo = guideVideo;
    }

    /**
     * These primitive booleans cannot tell a value that was never set apart from an explicit
     * false.
     */
    private boolean allowCrossSubjectRecord;
    private boolean allowReusePhoto;
    private String auditText;
    private String clarity;
    /**
     * Both keys and values are plain Strings, and nothing here checks them. The underscore carries
     * into the accessor names, such as getConditional_jump, so the bean property is
     * conditional_jump and not conditionalJump.
     */
    private Map<String, String> conditional_jump;
    private String dataLabel;
    private String default_jump;
    /**
     * delay, recordDuration and videoDuration are held as text, not numbers. Any parsing, and any
     * handling of non-numeric text, falls to the code that reads them.
     */
    private String delay;
    private String desc;
    private String descPrefix;
    private String evidenceQuality;
    private String evidenceType;
    private boolean forceGuideAudio;
    private boolean forceGuideVideo;
    private List<Object> guideAudio;
    private String guideText;
    private List<Object> imageRecognitionType;
    private List<String> images;
    private boolean ondutyCheck;
    private List<StepOption> options;
    private String recordDuration;
    private String reportedTablesAssociationStepId;
    private String stepId;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int takePhotoScene;
    private boolean throughRecordKeyQuestion;
    private String title;
    private String titleAlias;
    private String type;
    private String videoDuration;
    /**
     * From here on the flags and bounds are boxed, so each can be null, true or false (or a
     * number), and null means not set.
     */
    private Boolean forceCamera;
    private Boolean forcePanorama;
    /**
     * inputMax and inputMin are stored independently. Nothing here checks that inputMin is at most
     * inputMax or that either is non-negative.
     */
    private Integer inputMax;
    private Integer inputMin;
    private String inputType;
    private Boolean intelligentCall;
    private Boolean needPhoto;
    private List<MTextItem> mtext;

    public boolean isAllowCrossSubjectRecord() {
        return allowCrossSubjectRecord;
    }

    public void setAllowCrossSubjectRecord(boolean allowCrossSubjectRecord) {
        this.allowCrossSubjectRecord = allowCrossSubjectRecord;
    }

    public boolean isAllowReusePhoto() {
        return allowReusePhoto;
    }

    public void setAllowReusePhoto(boolean allowReusePhoto) {
        this.allowReusePhoto = allowReusePhoto;
    }

    public String getAuditText() {
        return auditText;
    }

    public void setAuditText(String auditText) {
        this.auditText = auditText;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    /**
     * Returns the stored map itself, so a put on the result changes this step's jump table
     * directly.
     */
    public Map<String, String> getConditional_jump() {
        return conditional_jump;
    }

    public void setConditional_jump(Map<String, String> conditional_jump) {
        this.conditional_jump = conditional_jump;
    }

    public String getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(String dataLabel) {
        this.dataLabel = dataLabel;
    }

    public String getDefault_jump() {
        return default_jump;
    }

    public void setDefault_jump(String default_jump) {
        this.default_jump = default_jump;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescPrefix() {
        return descPrefix;
    }

    public void setDescPrefix(String descPrefix) {
        this.descPrefix = descPrefix;
    }

    public String getEvidenceQuality() {
        return evidenceQuality;
    }

    public void setEvidenceQuality(String evidenceQuality) {
        this.evidenceQuality = evidenceQuality;
    }

    public String getEvidenceType() {
        return evidenceType;
    }

    public void setEvidenceType(String evidenceType) {
        this.evidenceType = evidenceType;
    }

    public boolean isForceGuideAudio() {
        return forceGuideAudio;
    }

    public void setForceGuideAudio(boolean forceGuideAudio) {
        this.forceGuideAudio = forceGuideAudio;
    }

    public boolean isForceGuideVideo() {
        return forceGuideVideo;
    }

    public void setForceGuideVideo(boolean forceGuideVideo) {
        this.forceGuideVideo = forceGuideVideo;
    }

    public List<Object> getGuideAudio() {
        return guideAudio;
    }

    public void setGuideAudio(List<Object> guideAudio) {
        this.guideAudio = guideAudio;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public List<Object> getImageRecognitionType() {
        return imageRecognitionType;
    }

    public void setImageRecognitionType(List<Object> imageRecognitionType) {
        this.imageRecognitionType = imageRecognitionType;
    }

    /**
     * Returns the stored list; adding or removing paths through it alters this step without
     * calling setImages.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean isOndutyCheck() {
        return ondutyCheck;
    }

    public void setOndutyCheck(boolean ondutyCheck) {
        this.ondutyCheck = ondutyCheck;
    }

    public List<StepOption> getOptions() {
        return options;
    }

    public void setOptions(List<StepOption> options) {
        this.options = options;
    }

    public String getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(String recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getReportedTablesAssociationStepId() {
        return reportedTablesAssociationStepId;
    }

    public void setReportedTablesAssociationStepId(String reportedTablesAssociationStepId) {
        this.reportedTablesAssociationStepId = reportedTablesAssociationStepId;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public int getTakePhotoScene() {
        return takePhotoScene;
    }

    public void setTakePhotoScene(int takePhotoScene) {
        this.takePhotoScene = takePhotoScene;
    }

    public boolean isThroughRecordKeyQuestion() {
        return throughRecordKeyQuestion;
    }

    public void setThroughRecordKeyQuestion(boolean throughRecordKeyQuestion) {
        this.throughRecordKeyQuestion = throughRecordKeyQuestion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAlias() {
        return titleAlias;
    }

    public void setTitleAlias(String titleAlias) {
        this.titleAlias = titleAlias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * May return null. Writing if (step.getForceCamera()) unboxes the value and throws a
     * NullPointerException when the field was never set, whereas
     * Boolean.TRUE.equals(step.getForceCamera()) treats null as false.
     */
    public Boolean getForceCamera() {
        return forceCamera;
    }

    public void setForceCamera(Boolean forceCamera) {
        this.forceCamera = forceCamera;
    }

    public Boolean getForcePanorama() {
        return forcePanorama;
    }

    public void setForcePanorama(Boolean forcePanorama) {
        this.forcePanorama = forcePanorama;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws when the bound was
     * never set.
     */
    public Integer getInputMax() {
        return inputMax;
    }

    public void setInputMax(Integer inputMax) {
        this.inputMax = inputMax;
    }

    public Integer getInputMin() {
        return inputMin;
    }

    public void setInputMin(Integer inputMin) {
        this.inputMin = inputMin;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public Boolean getIntelligentCall() {
        return intelligentCall;
    }

    public void setIntelligentCall(Boolean intelligentCall) {
        this.intelligentCall = intelligentCall;
    }

    /**
     * Like the other boxed flags, this returns null when unset, and a caller unboxing it must
     * handle that case first.
     */
    public Boolean getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(Boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    /**
     * Returns the stored list reference, null until setMtext runs.
     */
    public List<MTextItem> getMtext() {
        return mtext;
    }

    public void setMtext(List<MTextItem> mtext) {
        this.mtext = mtext;
    }
}
