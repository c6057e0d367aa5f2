/*
 * Wraps StitchApi in a single-task workflow that tracks one task id and its last known status.
 * create must run first and is only allowed from the initial NONE state; its response supplies the
 * task id and status that later calls reuse. Uploads and start require Created, query requires a
 * queued, running or finished task, and terminate requires a queued or running one. Each
 * state-changing call copies the status from its response. A call made in the wrong state fails
 * with ApiRequestException before any request is sent.
 */
package com.baidu.ai.imagestitch;

import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.imagestitch.request.CommonStitchRequest;
import com.baidu.ai.imagestitch.request.CreateStitchRequest;
import com.baidu.ai.imagestitch.request.ListStitchRequest;
import com.baidu.ai.imagestitch.request.UploadImageRequest;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.baidu.ai.imagestitch.response.CreateStitchResponse;
import com.baidu.ai.imagestitch.response.ListStitchResponse;
import com.baidu.ai.imagestitch.response.QueryStitchReponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StitchTask implements IStitchTaskStatus {

    /**
     * Set only by create, and sent with every later upload, start, query and terminate.
     */
    private String taskId;

    private StitchApi api;

    /**
     * Last status returned by the service, or NONE before create.
     */
    private String status;

    public StitchTask(String apiKey, String secretKey) {
        this(apiKey, secretKey, null);
    }

    public StitchTask(String apiKey, String secretKey, ISdkConnection sdkConnection) {
        this.api = new StitchApi(apiKey, secretKey, sdkConnection);
        this.status = NONE;
    }

    public void setDomainUrl(String url) {
        api.setDomainUrl(url);
    }

    public CreateStitchResponse create(CreateStitchRequest request)
            throws ApiRequestException, IOException, ApiResponseException {
        checkStatus(NONE);
        CreateStitchResponse response = api.create(request);
        this.status = response.getTaskStatus();
        this.taskId = response.getTaskId();
        return response;
    }

    public CommonStitchResponse upload(UploadImageRequest request)
            throws ApiRequestException, IOException, ApiResponseException {
        checkStatus(CREATED);
        // The stored task id overwrites whatever the caller put in the request.
        request.setTaskId(taskId);
        return api.upload(request);
    }

    public void uploadAsync(UploadImageRequest request
            ,IApiResponseListener<CommonStitchResponse> listener
    ) throws ApiRequestException {
        checkStatus(CREATED);
        request.setTaskId(taskId);
        api.uploadAsync(request , listener);
    }

    /**
     * Each request repeats the status check; if one of them throws, the requests before it have
     * already been handed to the API.
     */
    public void  uploadAsync(List<UploadImageRequest> requests
            ,IApiResponseListener<CommonStitchResponse> listener
    )
    throws ApiRequestException
    {
        for (UploadImageRequest requestUnit : requests) {
            uploadAsync(requestUnit , listener);
        }
    }

    public int clearAysncQueue() {
        return api.clearAysncQueue();
    }

    public CommonStitchResponse start()
            throws ApiRequestException, IOException, ApiResponseException {
        // Once start stores a status other than Created, further uploads and a second start both
        // fail this check.
        checkStatus(CREATED);
        CommonStitchRequest requestStart = new CommonStitchRequest();
        requestStart.setTaskId(taskId);
        CommonStitchResponse response = api.start(requestStart);
        this.status = response.getTaskStatus();
        return response;
    }

    public QueryStitchReponse query()
            throws ApiRequestException, IOException, ApiResponseException {
        // Terminated is not in this list, so with that status stored this overload throws;
        // query(String) skips the check.
        checkStatus(new String[]{QUEUED, RUNNING, SUCCESS, FAILURE});
        return query(taskId);
    }

    /**
     * Skips the status check, so any task id can be looked up, but the reply's status still
     * overwrites this object's status even when the id is not this task's.
     */
    public QueryStitchReponse query(String taskId)
            throws ApiRequestException, IOException, ApiResponseException {
        CommonStitchRequest requestStart = new CommonStitchRequest();
        requestStart.setTaskId(taskId);
        QueryStitchReponse reponse = api.query(requestStart);
        this.status = reponse.getTaskStatus();
        return reponse;
    }

    public StitchApi getApi() {
        return api;
    }

    public CommonStitchResponse terminate()
            throws ApiRequestException, IOException, ApiResponseException {
        checkStatus(new String[]{QUEUED, RUNNING});
        CommonStitchRequest requestStart = new CommonStitchRequest();
        requestStart.setTaskId(taskId);
        CommonStitchResponse response = api.terminate(requestStart);
        this.status = response.getTaskStatus();
        return response;
    }

    /**
     * Lists tasks without checking or changing this task's id or status.
     */
    public ListStitchResponse listAll(ListStitchRequest request)
            throws ApiRequestException, IOException, ApiResponseException {
        return api.list(request);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getStatus() {
        return status;
    }

    public void setDefaultConnectionParams(ConnectionParams defaultConnectionParams) {
        api.setDefaultConnectionParams(defaultConnectionParams);
    };

    private void checkStatus(String expectedStatus) throws ApiRequestException {
        checkStatus(new String[]{expectedStatus});
    }

    /**
     * Compares each expected constant with the stored status, and a null stored status matches
     * none of them. For example, stored Queued with expected {Created} throws with the message
     * listing [Created] and the current value Queued.
     */
    private void checkStatus(String[] expectedStatus) throws ApiRequestException {
        for (String status : expectedStatus) {
            if (status.equals(this.status)) {
                return;
            }
        }
        throw new ApiRequestException(
                "Task current status expected :" + Arrays.asList(expectedStatus)
                , "status" , this.status);
    }

}
