package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * One step of a MiniTask: its id and evidence type.
 */
public class MiniTaskStep implements Serializable {
    private String stepId;
    private String evidenceType;

    public String getStepId() {
        return stepId;
    }

    public String getEvidenceType() {
        return evidenceType;
    }
}
