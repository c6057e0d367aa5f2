package com.daltevia.ailinggong.net.model;

/**
 * One education video: title, description and cover image.
 */
public class Video {
    private String title;
    private String content;
    private String imageurl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageurl() {
        return imageurl;
    }
}
