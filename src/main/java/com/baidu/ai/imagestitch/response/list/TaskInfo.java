/*
 * Holds one entry of the task list, filled by fromJsonObject with the task id, log task id, status
 * and creation time.
 */
package com.baidu.ai.imagestitch.response.list;

import com.baidu.ai.http.util.IJsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户任务信息
 *
 */
public class TaskInfo implements IJsonParse {

    private String taskId;
    private String taskStatus;
    private String logTaskId;
    /**
     * Copied from create_time as a long, with no unit conversion applied.
     */
    private long createTime;

    /**
     * 创建任务获取的task_id
     * @return 创建任务获取的task_id
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 任务状态
     * @return 任务状态
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * 任务创建（提交）时间
     * @return 任务创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 日志id，用于辅助进行问题定位
     * @return 日志id
     */
    public String getLogTaskId() {
        return logTaskId;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException {
        // All four keys are required, and a missing one makes its getter throw JSONException,
        // leaving the fields assigned before it already set.
        taskId = jsonObject.getString("task_id");
        logTaskId = jsonObject.getString("log_task_id");
        taskStatus = jsonObject.getString("task_status");
        createTime = jsonObject.getLong("create_time");
    }

}
