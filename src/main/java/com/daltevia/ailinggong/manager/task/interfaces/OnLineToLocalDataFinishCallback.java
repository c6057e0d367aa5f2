/*
 * Callback receiving a single TaskStepDataBean once its conversion is complete.
 */
package com.daltevia.ailinggong.manager.task.interfaces;

import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;

public
interface OnLineToLocalDataFinishCallback {
    // 在线数据转上传数据完成回调
    void finish(TaskStepDataBean uploadStepData);
}
