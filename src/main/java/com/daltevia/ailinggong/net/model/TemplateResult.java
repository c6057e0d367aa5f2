/*
 * Wraps a list of TaskStepResult entries behind a plain getter and setter.
 */
package com.daltevia.ailinggong.net.model;

import java.util.List;

public class TemplateResult {

    private List<TaskStepResult> stepResults;

    public List<TaskStepResult> getStepResults() {
        return stepResults;
    }

    public void setStepResults(List<TaskStepResult> stepResults) {
        this.stepResults = stepResults;
    }

}
