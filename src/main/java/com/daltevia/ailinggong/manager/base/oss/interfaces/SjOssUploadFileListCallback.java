/*
 * Listener for uploading a list of files. It gets a start call with an index, progress, and
 * success for each file, then one final call that hands over the success, failure and complete
 * lists.
 */
package com.daltevia.ailinggong.manager.base.oss.interfaces;

import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;

import java.util.List;

public interface SjOssUploadFileListCallback<T extends SjOssUploadFileBean> {

    void onUploadStart(T uploadFile, int index);

    void onUploadingOnlyProgress(T uploadFile);

    void onUploadOnlySuccess(T uploadFile);

    // 包括那些failure失败的
    void onUploadAllFinish(List<T> successList, List<T> failureList, List<T> allList);

}
