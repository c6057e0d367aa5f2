/*
 * Mutable holder for the content of one share, built through setters and read back through
 * matching getters, with every field a String.
 */
package com.daltevia.ailinggong.net.model;

/**
 * What to share from a task page: title, text, image, link, activity id and activity type.
 */
public class ShareBean {
    private String shareTitle;
    private String shareContent;
    /**
     * shareImageUrl and shareUrl are stored as given, with no check that they are well-formed
     * addresses.
     */
    private String shareImageUrl;
    private String shareUrl;
    /**
     * The activity id and fair_type are Strings like the rest, so any numeric or enumerated value
     * arrives as text and is not checked here.
     */
    private String shareActionId;
    private String fair_type;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareActionId() {
        return shareActionId;
    }

    public void setShareActionId(String shareActionId) {
        this.shareActionId = shareActionId;
    }

    public String getFair_type() {
        return fair_type;
    }

    public void setFair_type(String fair_type) {
        this.fair_type = fair_type;
    }
}
