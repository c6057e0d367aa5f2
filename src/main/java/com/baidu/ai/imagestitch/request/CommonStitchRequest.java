/*
 * Request body for calls that identify a task by id alone: toJsonObject emits only task_id, and
 * UploadImageRequest builds on it by adding its own fields.
 */
package com.baidu.ai.imagestitch.request;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiRequestException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonStitchRequest extends AbstractApiRequest {

    protected String taskId;

    @Override
    public JSONObject toJsonObject() throws ApiRequestException, JSONException {
        JSONObject jsonObj = new JSONObject();
        // If taskId is null, org.json's put leaves task_id out of the object.
        jsonObj.put("task_id" , this.getTaskId());
        return jsonObj;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
