/*
 * Parses the reply to a stitch-task query. After the shared fields, it reads log_task_id and
 * builds a TaskResult keyed on the task status, filling it from task_result only when that status
 * is Success or Failure. isSuccess and isFailure compare task_status exactly and case-sensitively
 * against those two words.
 */
package com.baidu.ai.imagestitch.response;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.baidu.ai.imagestitch.response.query.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询图像拼接请求的API响应
 * 
 *
 */
public class QueryStitchReponse extends CommonStitchResponse implements IStitchTaskStatus {

    private String logTaskId;

    private TaskResult result;

    public QueryStitchReponse(AbstractApiRequest request) {
        super(request);
    }

    /**
     * Delegates to the parsed result, so fromJsonObject must have run first; the message is only
     * filled when the status was Failure.
     */
    public String getFailMsg() {
        return result.getFailMsg();
    }

    /**
     * 服务器端返回的log_task_id
     * @return logTaskId
     */
    public String getLogTaskId() {
        return logTaskId;
    }

    /**
     * 任务是否失败
     * @return 任务是否失败(true:失败)
     */
    public boolean isFailure() {
        return "Failure".equals(getTaskStatus());
    }

    /**
     * 任务是否成功
     * @return 任务是否成功(true:成功)
     */
    public boolean isSuccess() {
        return "Success".equals(getTaskStatus());
    }

    /**
     * 获取任务结果
     * @return 任务结果
     */
    public TaskResult getResult() {
        return result;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException {
        super.fromJsonObject(jsonObject);

        logTaskId = jsonObject.getString("log_task_id");

        // The TaskResult is created for every status, so getResult is non-null after parsing even
        // when its fields stay unset.
        result = new TaskResult(taskStatus);

        // For any other status, task_result is not read, so its absence does not make parsing
        // fail.
        if (isSuccess() || isFailure()) {
            JSONObject jsonResult = jsonObject.getJSONObject("task_result");
            result.fromJsonObject(jsonResult);
        }
    }
}
