/*
 * Reports upload info that still needs sending through haveNeedUploadData and delivers the
 * collected TaskStepResult list through finish.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.net.model.TaskStepResult;

import java.util.List;

public interface GetAllTaskStepResultListCallback {
    void haveNeedUploadData(TaskUploadInfoBean bean);

    void finish(List<TaskStepResult> onLineUploadDataList);
}
