/*
 * Callback delivering converted step data for all steps as one list of TaskStepDataBean.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;

import java.util.List;

public interface OnLineToLocalDataAllFinishCallback {
    void finish(List<TaskStepDataBean> uploadStepData);
}
