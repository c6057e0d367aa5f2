package com.baidu.ai.imagestitch.request;

import com.baidu.ai.http.base.exception.ApiRequestException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the list call: the ids of the tasks asked for, sent as task_ids when set, beside task_id.
 */
public class ListStitchRequest extends CommonStitchRequest {

    private List<String> taskIds;

    public List<String> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }

    @Override
    public JSONObject toJsonObject() throws ApiRequestException, JSONException {
        JSONObject jsonObj = super.toJsonObject();
        if (taskIds != null) {
            jsonObj.put("task_ids", new JSONArray(taskIds));
        }
        return jsonObj;
    }
}
