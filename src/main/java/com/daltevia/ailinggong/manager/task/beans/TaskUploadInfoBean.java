/*
 * Gathers the inputs and progress of one task upload: the step answers to send, two file lists and
 * a success counter.
 */
package com.daltevia.ailinggong.manager.task.beans;

import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务上传信息
 */
public class TaskUploadInfoBean {

    public void setCoverDataList(List<TaskStepDataBean> coverDataList) {
        this.coverDataList = coverDataList;
    }

    public List<TaskStepDataBean> getCoverDataList() {
        return coverDataList;
    }

    /**
     * Starts all three lists empty so the getters return non-null lists until a setter is given
     * null.
     */
    public TaskUploadInfoBean()
    {
        uploadFiles = new ArrayList<>();
        allFileList = new ArrayList<>();
        coverDataList = new ArrayList<>();
    }

    private List<TaskStepDataBean> coverDataList;

    public void setAllFileList(List<TaskUploadFileBean> allFileList) {
        this.allFileList = allFileList;
    }

    public List<TaskUploadFileBean> getAllFileList() {
        return allFileList;
    }

    private List<TaskUploadFileBean> allFileList;

    /**
     * Starts at 0 and changes only through setSuccessCount; nothing here ties it to the size of
     * either file list.
     */
    private int successCount = 0;

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public List<TaskUploadFileBean> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFiles(List<TaskUploadFileBean> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    private List<TaskUploadFileBean> uploadFiles;

}
