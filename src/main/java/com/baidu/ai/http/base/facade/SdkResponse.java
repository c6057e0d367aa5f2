package com.baidu.ai.http.base.facade;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * What a connection got back: status code, body, the last value of each header and the URL asked.
 */
public class SdkResponse {

    private int httpStatusCode;

    private byte[] body;

    private Map<String, String> headers;

    private String requestUrl;

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getUtf8Body() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
