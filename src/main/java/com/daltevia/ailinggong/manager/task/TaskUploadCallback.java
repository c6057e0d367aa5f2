package com.daltevia.ailinggong.manager.task;

import com.daltevia.ailinggong.manager.task.beans.UploadResultBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

/**
 * @Description: 任务上传统一回调接口
 * 功能说明：
 * 1. 适配所有上传场景：批量多文件、单个文件上传；
 * 2. 回调参数：进度及单文件回调传递TaskUploadFileBean，完成回调传递UploadResultBean；
 */
public interface TaskUploadCallback {
    /**
     * 任务全部上传完成回调（批量上传/单个文件上传最终结果）
     * @param result 上传结果Bean，包含成功/失败信息
     */
    void onUploadAllFinish(UploadResultBean result);

    /**
     * 单个文件上传成功回调
     *
     */
    void onFileUploadSuccess(TaskUploadFileBean fileBean);

    /**
     * 单个文件上传失败回调
     *
     */
    void onFileUploadFailure(TaskUploadFileBean fileBean, String errorMsg);

    /**
     * 单个文件取消上传回调
     *
     */
    void onFileUploadCancel(TaskUploadFileBean fileBean);

    /**
     * 上传状态进度回调
     * @param fileBean 最新状态TaskUploadFileBean
     */
    void onUploadProgress(TaskUploadFileBean fileBean);

}
