/*
 * Listener for one file's upload, generic over the bean type. The start call carries the file's
 * index, failure carries an error message, and cancel is reported on its own.
 */
package com.daltevia.ailinggong.manager.base.oss.interfaces;

import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;

public interface SjOssUploadCallback<T extends SjOssUploadFileBean> {

    void onUploadStart(T uploadFile, int index);

    void onUploadingProgress(T uploadFile);

    void onUploadFailure(T uploadFile, String error);

    void onUploadSuccess(T uploadFile);

    void onUploadCancel(T uploadFile);

}
