/*
 * Adds JSON handling on top of AbstractApiClient. A JSONObject or String body is turned into bytes
 * and sent through the synchronous byte post, and the reply text is parsed into a JSONObject. The
 * async postJson queues the synchronous postJson on the pool, so both paths encode and parse the
 * same way. Every instance starts with 2000 connect and read timeouts as its defaults.
 */
package com.baidu.ai.http.base;

import com.baidu.ai.http.base.concurrency.ClientRunnable;
import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.http.base.facade.SdkResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持JSON对象的http请求工具
 */
public class JsonApiClient extends AbstractApiClient {

    private static Logger logger = Logger.getLogger("sdk." + JsonApiClient.class.getSimpleName());

    public JsonApiClient() {
        this(null);
    }

    public JsonApiClient(ISdkConnection connection) {
        super(connection);
        ConnectionParams connectionParams = new ConnectionParams();
        // With the default connection these values go to HttpURLConnection and so are
        // milliseconds. AbstractApi.setDefaultConnectionParams replaces this whole object.
        connectionParams.setReadTimeout(2000);
        connectionParams.setConnectTimeout(2000);
        setDefaultConnectionParams(connectionParams);
    }

    /**
     * 发送字节内容的post请求，并将返回内容解析为JsonObject
     *
     * @param request 待发送的请求
     * @return 返回JsonObject格式的返回值，如果产生http断网等原因出现异常，直接往外抛出异常
     */
    protected JSONObject postBytes(SdkRequest<byte[]> request)
            throws IOException, ApiResponseException {
        SdkResponse response = super.post(request);
        String bodyString = response.getUtf8Body();
        try {
            // A 200 reply whose body is not a JSON object, such as plain text or a JSON array,
            // becomes an ApiResponseException that carries the raw text.
            return new JSONObject(bodyString);
        } catch (JSONException e) {
            throw new ApiResponseException(response.getRequestUrl(),
                    bodyString, e);
        }
    }

    /**
     * 定义：同步请求，由用户进行异常的捕捉
     *
     * @param request 待发送的同步请求
     * @return 同步请求返回的json数据
     * @throws IOException
     */
    public JSONObject postJson(SdkRequest<JSONObject> request)
            throws IOException, ApiResponseException, ApiRequestException {
        JSONObject jo = request.getBody();
        // A null body fails here, before any connection is opened.
        if (null == jo) {
            ApiRequestException e = new ApiRequestException("JsonObject is null", "", "");
            logger.severe(e.getMessage());
            throw e;
        }
        // The copy keeps url, headers, params and requestId. The body is encoded as UTF-8.
        SdkRequest<byte[]> sdkRequest = new SdkRequest<>(request,
                jo.toString().getBytes(StandardCharsets.UTF_8));
        return postBytes(sdkRequest);
    }

    /**
     * 定义：post异步的json请求
     *
     * @param request  待发送的请求
     * @param listener 拿到结果后的回调
     */
    public void postJson(final SdkRequest<JSONObject> request,
                         IApiResponseListener<JSONObject> listener) {
        // Checked on the caller's thread, so a missing pool fails at submit time instead of inside
        // the task.
        checkConcurrency();
        Callable<JSONObject> c = new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return postJson(request);
            }
        };

        ClientRunnable<JSONObject> clientRunnable = new ClientRunnable<>(
                c, listener, request.getUserDefinedRequestId());
        // If all threads are busy and 500 tasks are waiting, the rejection handler throws a
        // RuntimeException from here.
        threadPoolExecutor.execute(clientRunnable);
    }

    /**
     * 发送字符串内容的post请求
     *
     * @param request 待发送的请求
     * @return 请求返回的JsonObject结果
     */
    public JSONObject postString(SdkRequest<String> request)
            throws IOException, ApiResponseException {
        // Unlike postJson, which encodes as UTF-8, this uses the platform default charset for the
        // bytes.
        SdkRequest<byte[]> sdkRequest = new SdkRequest<>(request, request.getBody().getBytes());
        return postBytes(sdkRequest);
    }

}
