/*
 * Parses the reply that lists a user's stitch tasks, turning the tasks_info array into TaskInfo
 * objects after the superclass has handled log_id, errors and task_status.
 */
package com.baidu.ai.imagestitch.response;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.util.JsonUtil;
import com.baidu.ai.imagestitch.response.list.TaskInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户任务请求的API响应
 * 
 *
 */
public class ListStitchResponse extends CommonStitchResponse {

    public ListStitchResponse(AbstractApiRequest request) {
        super(request);
    }

    private List<TaskInfo> tasksInfo;

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException {
        super.fromJsonObject(jsonObject);

        // getJSONArray throws JSONException if tasks_info is absent, so a reply with no tasks must
        // still carry the key as an array.
        tasksInfo = JsonUtil.parseJsonArray(jsonObject.getJSONArray("tasks_info"), TaskInfo.class);
    }

    /**
     * 返回用户查询的任务信息
     * @return 任务信息
     */
    public List<TaskInfo> getTasksInfo() {
        return tasksInfo;
    }
}
