/*
 * Contract for uploading a local log file under a key.
 */
package com.daltevia.ailinggong.manager.base.log;

/**
 * 日志上传选项
 *
 */

public interface SjLogUploadOptions {

    void uploadFile(String key, String localPath, SjLogUploadResult SjLogUploadResult);
}
