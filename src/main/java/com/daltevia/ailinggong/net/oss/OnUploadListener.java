/*
 * Callback contract reporting an upload's progress, resulting URL or failure message.
 */
package com.daltevia.ailinggong.net.oss;

public interface OnUploadListener {

    void onUploadSuccess(String url);

    void onUploadProgress(int progress);

    void onUploadFail(String errMsg);
}
