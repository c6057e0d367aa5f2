/*
 * Receives the TaskUploadInfoBean once the upload info lookup finishes.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;

public
interface GetTaskUploadInfoCallback {
    void finish(TaskUploadInfoBean onLineData);
}
