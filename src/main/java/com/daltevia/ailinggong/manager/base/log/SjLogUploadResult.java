/*
 * Callback with the uploaded key on success, or a failure message.
 */
package com.daltevia.ailinggong.manager.base.log;

/**
 * 日志上传回调
 *
 */

public interface SjLogUploadResult {
    void onSuccess(String key);
    void onFail(String msg);
}
