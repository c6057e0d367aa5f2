package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;

/**
 * Template of an appeal task: its steps.
 */
public class Template {
    private List<TemplateStep> steps;

    public List<TemplateStep> getSteps() {
        return steps;
    }
}
