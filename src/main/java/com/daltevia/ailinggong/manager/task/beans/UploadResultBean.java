/*
 * Reports how an upload of one task ended: whether all succeeded, the success, fail, cancel and
 * total counts, the files in each outcome and any error messages, tagged with the task id.
 */
package com.daltevia.ailinggong.manager.task.beans;

import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadResultBean implements Serializable {

    /**
     * Set only through setAllSuccess and false by default; it is not worked out from the counts,
     * so a result nobody has filled in reads as not all successful.
     */
    private boolean allSuccess;
    private int successCount = 0;
    private int failCount = 0;
    private int cancelCount = 0;
    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private String taskId;

    public boolean isAllSuccess() {
        return allSuccess;
    }

    public void setAllSuccess(boolean allSuccess) {
        this.allSuccess = allSuccess;
    }
    /**
     * Unlike the other counts it has no explicit initializer, but as an int field it still starts
     * at 0.
     */
    private int totalCount;

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TaskUploadFileBean> getSuccessFiles() {
        return successFiles;
    }

    public void setCancelFiles(List<TaskUploadFileBean> cancelFiles) {
        this.cancelFiles = cancelFiles;
    }

    public List<TaskUploadFileBean> getCancelFiles() {
        return cancelFiles;
    }

    public void setSuccessFiles(List<TaskUploadFileBean> successFiles) {
        this.successFiles = successFiles;
    }

    public List<TaskUploadFileBean> getFailFiles() {
        return failFiles;
    }

    public void setFailFiles(List<TaskUploadFileBean> failFiles) {
        this.failFiles = failFiles;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     * Each list starts empty and is independent of its count field; a caller that reads both, for
     * example failCount and failFiles.size(), has to keep them in step itself.
     */
    private List<TaskUploadFileBean> successFiles = new ArrayList<>();
    private List<TaskUploadFileBean> failFiles = new ArrayList<>();

    private List<TaskUploadFileBean> cancelFiles = new ArrayList<>();

    private List<String> errorMessages = new ArrayList<>();
}
