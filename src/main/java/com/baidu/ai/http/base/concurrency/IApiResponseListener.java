/*
 * Callbacks that ClientRunnable drives: retry is asked after each attempt, with null when it
 * failed, and once it returns false exactly one of the on-methods receives the result or the
 * exception together with the caller's request id.
 */
package com.baidu.ai.http.base.concurrency;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;

import java.io.IOException;

public interface IApiResponseListener<T> {

    boolean retry(T sdkResponse);

    void onSdkResponse(T sdkResponse, String userDefinedRequestId);

    void onHttpStatusException(HttpStatusException e, String userDefinedRequestId);

    void onIOException(IOException e, String userDefinedRequestId);

    void onApiRequestException(ApiRequestException e, String userDefinedRequestId);

    void onApiResponseException(ApiResponseException e, String userDefinedRequestId);

    void onUnexpectedException(Exception e, String userDefinedRequestId);

}
