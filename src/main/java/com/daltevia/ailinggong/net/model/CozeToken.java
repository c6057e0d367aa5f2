package com.daltevia.ailinggong.net.model;

/**
 * Access token for the Coze chat service.
 */
public class CozeToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
