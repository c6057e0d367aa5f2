package com.daltevia.ailinggong.montage.database.entity;

import java.io.Serializable;

/**
 * 任务表的一行: 本地任务id、任务类型、任务目录、状态、创建时间和服务端任务id。
 * Serializable because the Task that holds it is passed between screens as an intent extra.
 */
public class RoomTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row id; 0 until the row is inserted.
     */
    private long id;
    /**
     * TaskServices.TASK_TYPE_VIDEO (0), TASK_TYPE_PHOTO (1) or TaskPresenter.TASK_TYPE_MOBILE_PHOTO (2).
     */
    private int taskType;
    private String savePath;
    private String status;
    private long createTime;
    private String realTaskId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRealTaskId() {
        return realTaskId;
    }

    public void setRealTaskId(String realTaskId) {
        this.realTaskId = realTaskId;
    }
}
