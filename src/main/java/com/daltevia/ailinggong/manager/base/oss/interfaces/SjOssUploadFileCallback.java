/*
 * Non-generic listener for one SjOssUploadFileBean that reports progress, success, and failure
 * with no error message.
 */
package com.daltevia.ailinggong.manager.base.oss.interfaces;

import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;

public interface SjOssUploadFileCallback {

    void onUploadingProgress(SjOssUploadFileBean uploadFile);

    void onUploadFailure(SjOssUploadFileBean uploadFile);

    void onUploadSuccess(SjOssUploadFileBean uploadFile);

}
