/*
 * Holds a private id and title with no accessors.
 */
package com.daltevia.ailinggong.net.model;

public class TaskExamineTemplate {

    private String id;
    private String title;
}
