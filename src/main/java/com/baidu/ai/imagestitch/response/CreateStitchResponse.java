/*
 * Parses the reply to creating a stitch task: the superclass handles the shared fields and errors,
 * then task_id and log_task_id are read.
 */
package com.baidu.ai.imagestitch.response;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建图像拼接请求的API响应
 * 
 *
 */
public class CreateStitchResponse extends CommonStitchResponse {

    private String taskId;
    private String logTaskId;

    public CreateStitchResponse(AbstractApiRequest request) {
        super(request);
    }


    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException {
        super.fromJsonObject(jsonObject);

        // Both keys are required, and getString throws JSONException if either is missing; this
        // point is reached only when the superclass found no nonzero error_code.
        this.taskId = jsonObject.getString("task_id");
        this.logTaskId = jsonObject.getString("log_task_id");
    }

    /**
     * 任务ID
     * @return 任务ID
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 服务器端返回的log_task_id
     * @return log_task_id
     */
    public String getLogTaskId() {
        return logTaskId;
    }
}
