/*
 * Holds one set of temporary OSS credentials as four Strings with plain getters and setters.
 */
package com.daltevia.ailinggong.net.model;

/**
 * Temporary OSS credentials: key id, secret, security token and expiry time.
 */
public class OSSTicket {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Expiration stays a String; nothing here parses it or tests whether the credentials have run
     * out, so any expiry check happens outside this class.
     */
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
