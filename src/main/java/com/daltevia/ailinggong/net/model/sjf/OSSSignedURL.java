package com.daltevia.ailinggong.net.model.sjf;

/**
 * Signed upload URL for one file: the PUT URL, the final URL and the content type.
 */
public class OSSSignedURL {
    private String signedUrl;
    private String url;
    private String content_type;

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getContent_type() {
        return content_type;
    }
}
