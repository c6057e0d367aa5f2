package com.daltevia.ailinggong.net.model.sjf;

/**
 * One input field of a multi-text template step.
 */
public class MTextItem {
    private String id;
    private String title;
    private boolean required;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }
}
