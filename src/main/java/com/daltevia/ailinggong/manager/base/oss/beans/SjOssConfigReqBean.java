/*
 * Plain holder of upload settings with defaults: a 60-second token buffer, 5 concurrent requests,
 * 2 retries and a 50 MB direct-upload limit. The setters accept any value without checks.
 */
package com.daltevia.ailinggong.manager.base.oss.beans;

public class SjOssConfigReqBean {

    /**
     * token有效时间buffer的时间（秒）
     */
    private int tokenExpireBufferSeconds = 60;

    /**
     * 最大并发请求数
     */
    private int maxConcurrentRequest = 5;

    /**
     * 最大错误重试次数
     */
    private int maxErrorRetry = 2;

    /**
     * 最大允许的OSS直传文件大小（默认50M）
     */
    private long maxDirectUploadFileSize = 50 * 1024 * 1024;

    public int getTokenExpireBufferSeconds() {
        return tokenExpireBufferSeconds;
    }

    public void setTokenExpireBufferSeconds(int tokenExpireBufferSeconds) {
        this.tokenExpireBufferSeconds = tokenExpireBufferSeconds;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    /**
     * The default is 50 * 1024 * 1024 = 52,428,800 bytes. The product fits in an int before it is
     * widened to long.
     */
    public long getMaxDirectUploadFileSize() {
        return maxDirectUploadFileSize;
    }

    public void setMaxDirectUploadFileSize(long maxDirectUploadFileSize) {
        this.maxDirectUploadFileSize = maxDirectUploadFileSize;
    }
}
