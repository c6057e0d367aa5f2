package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * Task template parsed from a task's template JSON: its steps.
 */
public class TaskTemplate {
    private List<TaskStep> steps;

    public List<TaskStep> getSteps() {
        return steps;
    }
}
