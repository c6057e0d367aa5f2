/*
 * Read-only holder for one multiple-choice option; with no setters, its id, title and exclusive
 * list keep whatever they were filled with.
 */
package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * One choice of a multiple-choice task step.
 */
public class MOption {
    private String id;
    private String title;
    /**
     * Returned as stored, so it may be null.
     */
    private List<String> exclusiveOption;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getExclusiveOption() {
        return exclusiveOption;
    }
}
