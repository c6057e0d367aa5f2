/*
 * Carries a non-2xx HTTP reply's status code, raw body and headers as an IOException, so code
 * catching IOException also receives it; the message holds only the status and URL.
 */
package com.baidu.ai.http.base.exception;

import com.baidu.ai.http.base.facade.SdkResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 *
 *This exception will be throwned by response status code that is not 2xx
 *
 */

public class HttpStatusException extends IOException {

    private int httpStatusCode;

    private byte[] body;

    private Map<String, String> headers;

    public HttpStatusException(int httpStatusCode, String url, byte[] body, Map<String, String> headers) {
        super("HTTP Status Code is " + httpStatusCode + " ; URL :" + url);
        this.httpStatusCode = httpStatusCode;
        this.body = body;
        this.headers = headers;
    }

    /**
     * Copies status, URL, body and headers from an SdkResponse, so a received reply can be thrown
     * as-is.
     */
    public HttpStatusException(SdkResponse sdkResponse) {
        this(sdkResponse.getHttpStatusCode(), sdkResponse.getRequestUrl(), sdkResponse.getBody(), sdkResponse.getHeaders());
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Decodes the raw body as UTF-8, for example to quote a server's error text in another
     * exception.
     */
    public String getUtf8Body() {
        return new String(body, Charset.forName("UTF-8"));
    }
}
