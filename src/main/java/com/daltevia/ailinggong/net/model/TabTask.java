/*
 * Read-only description of one input field, filled from a step's mtext entries when template JSON
 * is parsed; it has no setters.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * One input field of a multi-text task step.
 */
public class TabTask implements Serializable {
    private String id;
    private String title;
    /**
     * Boxed, so it stays null when the JSON leaves it out.
     */
    private Boolean required;
    private String inputType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getRequired() {
        return required;
    }

    public String getInputType() {
        return inputType;
    }
}
