/*
 * Base class for API facades. Each constructor chains down to the four-argument one, which builds
 * a JsonApiClient, starts its thread pool (2 threads unless a count is given) and gets a
 * TokenHolder for the key pair. Subclasses pass an AbstractApiRequest to one of the two post
 * methods. genSdkRequest turns that request into an SdkRequest carrying the JSON body, URL,
 * headers, connection params and user request id, and the client then sends it either on the
 * caller's thread or on its pool. The synchronous path fills the given AbstractApiResponse from
 * the returned JSON.
 */
package com.baidu.ai.api;

import com.baidu.ai.http.base.JsonApiClient;
import com.baidu.ai.http.base.SdkRequest;
import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.http.token.TokenHolder;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApi {

    /**
     * Only returned by getDomainUrl and changed by setDomainUrl; the URL actually sent comes from
     * each AbstractApiRequest, not from this field.
     */
    private String domainUrl = "https://aip.baidubce.com";

    protected JsonApiClient client;

    protected TokenHolder tokenHolder;

    protected static Logger logger = Logger.getLogger("sdk.AbstractApi");

    /**
     * Thread count used by every constructor that takes no numConcurrency argument.
     */
    private static final int DEF_NUM_CONCURRENCY = 2;

    /**
     * 定义：初始方法
     * 构造并发客户端，初始化TokenHolder
     *
     * @param apiKey         申请应用获取的API Key
     * @param secretKey      申请应用获取的Secret Key
     * @param numConcurrency 初始化并发线程数
     */
    public AbstractApi(String apiKey, String secretKey,
                       int numConcurrency) {
        this(apiKey, secretKey, null, numConcurrency);
    }

    /**
     * 定义：初始方法
     * 构造并发客户端，初始化TokenHolder
     *
     * @param apiKey    申请应用获取的API Key
     * @param secretKey 申请应用获取的Secret Key
     */
    public AbstractApi(String apiKey, String secretKey) {
        this(apiKey, secretKey, null);
    }

    /**
     * 定义：初始方法
     * 构造并发客户端，初始化TokenHolder，
     * 使用用户自定义的HTTP(S)连接实现
     *
     * @param apiKey        申请应用获取的API Key
     * @param secretKey     申请应用获取的Secret Key
     * @param sdkConnection 用户自定义的HTTP(S)连接实现，如果为null，则使用默认实现
     */
    public AbstractApi(String apiKey, String secretKey,
                       ISdkConnection sdkConnection) {
        this(apiKey, secretKey, sdkConnection, DEF_NUM_CONCURRENCY);
    }

    /**
     * 定义：初始方法
     * 构造并发客户端，初始化TokenHolder，
     * 使用用户自定义的HTTP(S)连接实现
     *
     * @param apiKey         申请应用获取的API Key
     * @param secretKey      申请应用获取的Secret Key
     * @param sdkConnection  用户自定义的HTTP(S)连接实现，如果为null，则使用默认实现
     * @param numConcurrency 初始化并发线程数
     */
    public AbstractApi(String apiKey, String secretKey,
                       ISdkConnection sdkConnection, int numConcurrency) {
        logger.info("Num of concurrency: " + numConcurrency);
        client = new JsonApiClient(sdkConnection);
        // The client is brand new here, so this single allowed initConcurrency call cannot hit the
        // "already been inited" check.
        client.initConcurrency(numConcurrency);
        tokenHolder = TokenHolder
                .getInstance(apiKey, secretKey, sdkConnection);
    }

    /**
     * 定义：设置默认的connection参数：超时等,如果不设置则使用默认参数
     *
     * @param connectionParams 设置默认的超时参数等
     */
    public void setDefaultConnectionParams(ConnectionParams connectionParams) {
        client.setDefaultConnectionParams(connectionParams);
    }

    /**
     * 定义：设置服务接口url
     *
     * @param domainUrl 如https://aip.baidubce.com
     */
    public void setDomainUrl(String domainUrl) {
        // The TokenHolder is updated first, so token requests go to the same host that this object
        // reports.
        tokenHolder.setDomainUrl(domainUrl);
        this.domainUrl = domainUrl;
    }

    /**
     * 定义：获取服务接口url
     *
     * @return 返回请求服务的domain url
     */
    public String getDomainUrl() {
        return domainUrl;
    }

    /**
     * Synchronous path: convert the request, send it, then let the response object parse the JSON.
     * Only a JSONException from parsing is caught here. It is logged and rethrown as
     * ApiResponseException with the URL and the raw body text. Errors from postJson propagate
     * unchanged.
     */
    protected void post(AbstractApiRequest request, AbstractApiResponse response) throws ApiRequestException,
            IOException, ApiResponseException {
        SdkRequest<JSONObject> sdkRequest = genSdkRequest(request);
        JSONObject json = client.postJson(sdkRequest);
        try {
            response.fromJsonObject(json);
        } catch (JSONException e) {
            logger.log(Level.SEVERE, "preParseResultFailed", e);
            throw new ApiResponseException(request.getRequestUrl(),
                    json.toString(), e);
        }
    }

    /**
     * 定义: 异步post调用并获取结果
     *
     * @param request  待请求的request
     * @param listener 请求结果的回调listener
     */
    protected void post(AbstractApiRequest request,
                        IApiResponseListener<JSONObject> listener) throws ApiRequestException {
        // Returns as soon as the task is queued on the client's pool. If all threads are busy and
        // 500 tasks are already waiting, the pool's rejection handler throws a RuntimeException
        // here.
        SdkRequest<JSONObject> sdkRequest = genSdkRequest(request);
        client.postJson(sdkRequest, listener);
    }

    /**
     * 定义: 从http队列中清空所有尚未执行的请求
     *
     * @return 被清除的请求数量
     */
    public int clearAysncQueue() {
        // Removes only tasks still waiting in the pool's queue; requests already running are not
        // stopped or counted.
        return client.clearAysncQueue();
    }

    /**
     * The body is serialized before anything else, so a request that cannot produce JSON fails
     * before any connection is opened.
     */
    private SdkRequest<JSONObject> genSdkRequest(AbstractApiRequest request) throws ApiRequestException {
        SdkRequest<JSONObject> sdkRequest;
        try {
            JSONObject json = request.toJsonObject();
            sdkRequest = new SdkRequest<>(request.getRequestUrl(), json,
                    request.getHeaders(), request.getConnectionParams());

            if (request.isEnableDebug()) {
                logger.info("request is " + json.toString() + " : " + request.getRequestUrl().split("\\?")[0]);
            }

            String userDefinedRequestId = request
                    .getUserDefinedRequestId();
            // The id rides on the SdkRequest into the async runnable, where callbacks are matched
            // back to the caller's request.
            sdkRequest.setUserDefinedRequestId(userDefinedRequestId);
            return sdkRequest;
        } catch (JSONException e) {
            logger.log(Level.SEVERE,
                    "format json of " + request.getClass().getSimpleName(), e);
            // Any serialization failure reaches the caller as ApiRequestException tagged with the
            // request URL.
            throw new ApiRequestException(request.getRequestUrl(), e);
        }
    }

}
