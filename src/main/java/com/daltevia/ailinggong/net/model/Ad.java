package com.daltevia.ailinggong.net.model;

/**
 * Banner advertisement shown in the home list's banner pager.
 */
public class Ad {
    private String img_url;

    /**
     * Url of the banner image.
     */
    public String getImg_url() {
        return img_url;
    }
}
