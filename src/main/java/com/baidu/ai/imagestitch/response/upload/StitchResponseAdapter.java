/*
 * Bridges an asynchronous HTTP callback that delivers raw JSON to a listener that expects a typed
 * stitch response. A JSON reply is parsed into the response object supplied at construction and
 * then passed on. Parse failures and API error codes go to the listener's onApiResponseException,
 * and every other callback is forwarded unchanged.
 */
package com.baidu.ai.imagestitch.response.upload;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于将JsonObject适配为用户指定Model Object
 *
 * @param <T> 响应类型
 */
public class StitchResponseAdapter<T extends CommonStitchResponse> implements IApiResponseListener<JSONObject> {

    private IApiResponseListener<T> listener;
    /**
     * Each call to onSdkResponse parses into this same instance, overwriting the fields set by any
     * earlier reply.
     */
    private T response;
    private AbstractApiRequest request;

    public StitchResponseAdapter(IApiResponseListener<T> listener, AbstractApiRequest request, T response) {
        this.listener = listener;
        this.response = response;
        this.request = request;
    }

    @Override
    public void onSdkResponse(JSONObject result, String requestId) {
        try {
            // If parsing throws, the listener's onSdkResponse is not called. A JSONException is
            // wrapped together with the request URL and the raw JSON text, while an
            // ApiResponseException raised for a nonzero error_code is passed on as is.
            response.fromJsonObject(result);
            listener.onSdkResponse(response, requestId);
        } catch (JSONException e) {
            onApiResponseException(
                    new ApiResponseException(request.getRequestUrl(), "json parse error:" + result.toString(), e),
                    requestId);
        } catch (ApiResponseException e) {
            onApiResponseException(e, requestId);
        }
    }

    @Override
    public void onHttpStatusException(HttpStatusException exception, String requestId) {
        listener.onHttpStatusException(exception, requestId);
    }

    @Override
    public void onIOException(IOException exception, String requestId) {
        listener.onIOException(exception, requestId);
    }

    @Override
    public void onApiRequestException(ApiRequestException exception, String requestId) {
        listener.onApiRequestException(exception, requestId);
    }

    @Override
    public void onApiResponseException(ApiResponseException exception, String requestId) {
        listener.onApiResponseException(exception, requestId);
    }

    @Override
    public void onUnexpectedException(Exception exception, String requestId) {
        listener.onUnexpectedException(exception, requestId);
    }

    @Override
    public boolean retry(JSONObject result) {
        // Returns false for any result, so this adapter never asks for a reply to be retried.
        return false;
    }

}
