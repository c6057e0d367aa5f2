/*
 * Holds per-request settings for the API layer: the full URL, optional extra headers and
 * connection params (null means the client defaults), a user-defined id for matching async
 * callbacks, and a debug flag. Subclasses supply the body through toJsonObject. getPrefixUrl joins
 * the domain with a fixed path prefix, but requestUrl is set on its own, and requestUrl is what
 * AbstractApi sends to.
 */
package com.baidu.ai.api;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.facade.ConnectionParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApiRequest {

    /**
     * Copied into the SdkRequest by AbstractApi, then handed to the async runnable.
     */
    private String userDefinedRequestId;

    /**
     * connection 连接参数，用于设置超时等参数
     */
    protected ConnectionParams connectionParams = null;

    /**
     * 需要增加的额外请求头，默认为null
     */
    protected Map<String, String> headers = null;

    /**
     * 请求的路由路径
     */
    protected String requestPath;

    /**
     * 定义的接口主域名
     */
    private String domainUrl = "https://aip.baidubce.com";

    /**
     * 接口路径前缀
     */
    private final String URL_PATH = "/rpc/2.0/ai_custom_retail/v1";

    /**
     * 该次请求完整请求路径
     */
    private String requestUrl;

    /**
     * When true, AbstractApi logs the JSON body and the URL without its query string before
     * sending.
     */
    private boolean enableDebug;

    /**
     * 定义：设置请求路径
     *
     * @param requestPath 该请求路径
     */
    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public ConnectionParams getConnectionParams() {
        return connectionParams;
    }

    /**
     * 定义：设置单次请求的connection参数：超时等,如果不设置则使用默认参数
     *
     * @param connectionParams 单次请求的超时参数等
     */
    public void setConnectionParams(ConnectionParams connectionParams) {
        this.connectionParams = connectionParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 定义：设置需要自定义的请求头
     *
     * @param headers 额外的自定义请求头，例如Cookie
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 定义：获取请求接口前缀,由主域名和接口路径前缀组成
     *
     * @return 该请求的接口前缀
     */
    public String getPrefixUrl() {
        // With the defaults this returns the default domain followed by
        // "/rpc/2.0/ai_custom_retail/v1". setDomainUrl changes only the host part, and the path
        // prefix is fixed.
        return domainUrl + URL_PATH;
    }

    /**
     * 定义：设置服务接口url
     *
     * @param domainUrl 服务接口domain，如https://aip.baidubce.com
     */
    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    /**
     * 定义：获取请求的路由路径
     *
     * @return 该请求的路由路径
     */
    public String getRequestPath() {
        return this.requestPath;
    }

    /**
     * 定义：获取该请求的全路径
     *
     * @return 该请求的完整URL
     */
    public String getRequestUrl() {
        // Nothing in this class builds this from the prefix and the path; it stays null until
        // setRequestUrl is called.
        return this.requestUrl;
    }

    /**
     * 定义：设置该请求的全路径
     *
     * @param requestUrl 该请求的完整URL
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 定义：返回用户自定义的requestId，该requestId用于异步回调时的关联
     *
     * @return 用户自定义的requestId
     */
    public String getUserDefinedRequestId() {
        return userDefinedRequestId;
    }

    /**
     * 定义：设置用户自定义的requestId，该requestId用于异步回调时的关联
     */
    public void setUserDefinedRequestId(String userDefinedRequestId) {
        this.userDefinedRequestId = userDefinedRequestId;
    }

    /**
     * 定义：该请求的内容转换为对应的JsonObject
     *
     * @return 请求内容的JsonObject
     */
    public abstract JSONObject toJsonObject() throws ApiRequestException,
            JSONException;

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }
}
