/*
 * Template step parsed inside Task.getTaskSteps by a default Gson, so each field name is also the
 * JSON key it is read from. Renaming a field such as conditional_jump or default_jump leaves it
 * null with no error.
 */
package com.daltevia.ailinggong.net.model;

import java.util.List;
import java.util.Map;

/**
 * One step of a task template; its id and evidence type are what the upload page reads (MiniTaskStep).
 */
public class TaskStep extends MiniTaskStep {
    private String type;
    private String title;
    private String desc;
    private String evidenceQuality;
    private String inputType;
    private String delay;
    private List<String> images;
    /**
     * Primitives, so both are false when the JSON leaves them out.
     */
    private boolean forceCamera;
    private boolean needPhoto;
    private List<Option> options;
    private List<MOption> moptions;
    /**
     * Each entry is a TabTask describing one input field; null when the step JSON has no mtext
     * array.
     */
    private List<TabTask> mtext;
    /**
     * String-to-string map exactly as given in the JSON object; null when absent.
     */
    private Map<String, String> conditional_jump;
    private String default_jump;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getEvidenceQuality() {
        return evidenceQuality;
    }

    public String getInputType() {
        return inputType;
    }

    public String getDelay() {
        return delay;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isForceCamera() {
        return forceCamera;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<MOption> getMoptions() {
        return moptions;
    }

    public List<TabTask> getMtext() {
        return mtext;
    }

    public Map<String, String> getConditional_jump() {
        return conditional_jump;
    }

    public String getDefault_jump() {
        return default_jump;
    }
}
