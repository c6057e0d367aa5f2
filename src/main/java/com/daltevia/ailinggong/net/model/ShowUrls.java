package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * Signed URLs returned for stored images.
 */
public class ShowUrls {
    private List<String> url;

    public List<String> getUrl() {
        return url;
    }
}
