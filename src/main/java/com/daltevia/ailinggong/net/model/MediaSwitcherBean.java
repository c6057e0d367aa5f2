package com.daltevia.ailinggong.net.model;

/**
 * One media resource paged through by the media switcher screen: its kind ("image", "video" or
 * "audio", as in the Weex lookEvidence calls) and its address.
 */
public class MediaSwitcherBean {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
