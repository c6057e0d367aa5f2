package com.baidu.ai.http.base;

import com.baidu.ai.http.base.facade.ConnectionParams;

import java.util.Map;

/**
 * 定义了一次http(s)请求的body ,url ,connectionParams,以及自定义的请求头等
 */
public class SdkRequest<T> {

    /**
     * 请求发送的地址
     */
    private String url;

    /**
     * 请求的内容
     */
    private T body;

    /**
     * 附加的请求头
     */
    private Map<String, String> headers;

    /**
     * 请求发送的时候连接参数
     */
    private ConnectionParams connectionParams;

    /**
     * 用户定义的请求ID
     */
    private String userDefinedRequestId;

    /**
     * 使用给定的参数来初始化一个sdkRequest对象
     *
     * @param url              请求的地址
     * @param body             请求的内容
     * @param headers          附加的请求头内容
     * @param connectionParams 自定义的连接请求时的超时等参数
     */
    public SdkRequest(String url, T body, Map<String, String> headers,
                      ConnectionParams connectionParams) {
        // Headers and params are stored as given, so later changes to the passed map show up here.
        super();
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.connectionParams = connectionParams;
    }

    /**
     * 定义：使用给定的url和主体内容初始化一个sdkRequest对象
     * 请求头和连接参数为null
     *
     * @param url  请求的地址
     * @param body 请求的内容
     */
    public SdkRequest(String url, T body) {
        this(url, body, null, null);
    }

    /**
     * 定义：使用一个已有的sdkRequest 初始化一个新的sdkRequest
     *
     * @param sdkRequest 已存在的request
     * @param body       替换之前的主体
     */
    public SdkRequest(SdkRequest<?> sdkRequest, T body) {
        // Takes any body type, so a JSONObject or String request can be turned into a byte[] one.
        // The headers map and params object are shared with the source, and the requestId is
        // carried over.
        this(sdkRequest.url, body, sdkRequest.headers,
                sdkRequest.connectionParams);
        this.setUserDefinedRequestId(sdkRequest.getUserDefinedRequestId());
    }

    /**
     * 获取请求的url
     *
     * @return 请求的url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取请求的主体
     *
     * @return 请求的主体
     */
    public T getBody() {
        return body;
    }


    /**
     * 获取请求的自定义头
     *
     * @return 请求的自定义头
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 获取请求对应的连接参数，如连接超时等
     *
     * @return 该请求的连接参数
     */
    public ConnectionParams getConnectionParams() {
        return connectionParams;
    }

    /**
     * 定义: 返回用户自定义的requestId，该requestId用于异步回调的关联
     *
     * @return 该请求的userDefinedRequestId
     */
    public String getUserDefinedRequestId() {
        return userDefinedRequestId;
    }

    /**
     * 定义: 设置用户自定义的requestId ，该requestId用于异步回调的关联
     *
     * @param userDefinedRequestId 用户自定义的requestId
     */
    public void setUserDefinedRequestId(String userDefinedRequestId) {
        this.userDefinedRequestId = userDefinedRequestId;
    }

}
