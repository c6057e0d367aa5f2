/*
 * Parses the fields shared by every image-stitch response. After the base class parses the JSON,
 * it reads an optional log_id, turns a nonzero error_code into an ApiResponseException, and
 * otherwise records task_status. Subclasses call it first, so an error reply stops their own
 * parsing before they look for fields it lacks.
 */
package com.baidu.ai.imagestitch.response;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.api.AbstractApiResponse;
import com.baidu.ai.http.base.exception.ApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像拼接API的公用响应，用以解析公用信息(即log_id和error_code等)
 * 
 *
 */
public class CommonStitchResponse extends AbstractApiResponse {
    protected String logId;
    protected String taskStatus;

    public CommonStitchResponse(AbstractApiRequest request) {
        super(request);
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException {
        super.fromJsonObject(jsonObject);

        // log_id is read before the error check so that a thrown exception can carry it; without
        // the key, logId stays null.
        if (jsonObject.has("log_id")) {
            logId = jsonObject.getString("log_id");
        }

        if (jsonObject.has("error_code")) {
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode != 0) {
                String errorMsg = jsonObject.getString("error_msg");
                throw new ApiResponseException(request.getRequestUrl(), errorCode, errorMsg, logId,
                        jsonObject.toString());
            }
        } 

        taskStatus = jsonObject.optString("task_status");
    }

    /**
     * 获取任务状态
     * @return 任务状态
     */
    public String getTaskStatus() {
        return taskStatus;
    }

    /**
     * 服务器端生成的log_id
     * @return logId
     */
    public String getLogId() {
        return logId;
    }
}
