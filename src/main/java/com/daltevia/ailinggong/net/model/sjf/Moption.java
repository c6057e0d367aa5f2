package com.daltevia.ailinggong.net.model.sjf;

/**
 * One choice of a multiple-choice template step.
 */
public class Moption {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
