package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * Answer to one input field of a multi-text task step.
 */
public class TabTaskResult implements Serializable {
    private String textAnswer;

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }
}
