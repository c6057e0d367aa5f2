/*
 * Sends one HTTP POST or GET with HttpURLConnection and wraps the status, body, headers and URL in
 * an SdkResponse. Both public entry points build an SdkRequest and go through requestInternal,
 * logging and rethrowing any IOException or RuntimeException. prepare opens the connection into an
 * instance field under a lock, and requestInternal copies it to a local variable at once, so the
 * rest of the exchange works on its own connection. When the server returns an error body, that
 * error stream becomes the response body.
 */
package com.baidu.ai.http.base;

import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.base.facade.ISdkConnection;
import com.baidu.ai.http.base.facade.SdkResponse;
import com.baidu.ai.http.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 默认的请求发送工具，使用java原生的HttpURLConnection发送请求
 */
public class DefaultSdkConnection implements ISdkConnection {

    private static Logger logger = Logger
            .getLogger("sdk.DefaultSdkConnection");

    /**
     * 实际发送请求的httpURLConnection对象
     */
    private HttpURLConnection httpURLConnection;

    @Override
    public SdkResponse post(String url, byte[] body, Map<String, String> header,
                            ConnectionParams params) throws IOException {
        try {
            // true makes requestInternal use POST and write the body.
            return requestInternal(new SdkRequest<>(url, body, header, params),
                    true);
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, getClass().getSimpleName(), e);
            throw e;
        }
    }

    public SdkResponse get(String url, Map<String, String> header,
                           ConnectionParams params) throws IOException {
        try {
            // The body is null and never read, because requestInternal skips body writing when
            // isPost is false.
            return requestInternal(new SdkRequest<>(url, null, header, params),
                    false);
        } catch (IOException | RuntimeException e) {
            logger.log(Level.WARNING, getClass().getSimpleName(), e);
            throw e;
        }
    }

    /**
     * 定义：在发送请求之前进行准备，打开连接并设置超时参数
     *
     * @param request 待发送的请求
     * @throws IOException
     */
    protected void prepare(SdkRequest<?> request) throws IOException {
        URL url;
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception, which post and get also log and
            // rethrow.
            throw new RuntimeException("url error :" + request.getUrl(), e);
        }

        this.httpURLConnection = (HttpURLConnection) url.openConnection();

        ConnectionParams connectionParams = request.getConnectionParams();
        // Without params, the connection keeps its own default timeouts.
        if (null == connectionParams) {
            return;
        }
        int connectTimeout = connectionParams.getConnectTimeout();
        // Negative values leave the setting unchanged; 0 is passed through, which
        // HttpURLConnection treats as no timeout.
        if (connectTimeout >= 0) {
            httpURLConnection.setConnectTimeout(connectTimeout);
            logger.finest("Connect Timeout is " + connectTimeout);
        }
        int readTimeout = connectionParams.getReadTimeout();
        if (readTimeout >= 0) {
            httpURLConnection.setReadTimeout(readTimeout);
            logger.finest("Read Timeout is " + readTimeout);
        }
    }

    private SdkResponse requestInternal(SdkRequest<byte[]> request,
                                        boolean isPost) throws IOException {
        logger.info("try to connect :" + request.getUrl().split("\\?")[0]);
        HttpURLConnection httpURLConnection;
        // prepare writes the shared field, so opening and copying happen under the same lock. Each
        // call then keeps its own local connection even if another thread calls prepare
        // afterwards.
        synchronized (this) {
            prepare(request);
            httpURLConnection = this.httpURLConnection;
        }
        httpURLConnection.setUseCaches(false);
        Map<String, String> headers = request.getHeaders();
        if (null != headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(),
                        entry.getValue());
            }
            logger.info("header :" + request.getHeaders().toString());
        }
        if (isPost) {
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            byte[] body = request.getBody();
            // A null or empty body writes nothing, but the output stream is still opened and
            // closed, so the POST goes out with an empty body.
            if (null != body && body.length > 0) {
                httpURLConnection.getOutputStream().write(body);
            }
            httpURLConnection.getOutputStream().close();
        } else {
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
        }

        SdkResponse wrapedResponse = new SdkResponse();
        wrapedResponse.setHttpStatusCode(httpURLConnection.getResponseCode());
        // getErrorStream is non-null only when the server answered with an error status and a
        // body; otherwise the normal input stream is read.
        InputStream isError = httpURLConnection.getErrorStream();
        wrapedResponse
                .setBody(Util
                        .inputStreamToByte(isError == null ? httpURLConnection
                                .getInputStream() : isError));
        Map<String, List<String>> headerMap = httpURLConnection
                .getHeaderFields();

        // 每个响应头只保留最后一个值
        Map<String, String> lastValuemap = new LinkedHashMap<>();
        // For a repeated header only the last value is kept. The status line appears under a null
        // key, which LinkedHashMap accepts.
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            List<String> value = entry.getValue();
            lastValuemap.put(entry.getKey(), value.get(value.size() - 1));
        }
        wrapedResponse.setHeaders(lastValuemap);
        wrapedResponse.setRequestUrl(request.getUrl());
        // The whole body is decoded with the platform default charset just for this log line.
        logger.info("request finished ,httpStatusCode is "
                + wrapedResponse.getHttpStatusCode()
                + "  ;  "
                + new String(wrapedResponse.getBody()));
        return wrapedResponse;
    }

    public HttpURLConnection getHttpURLConnection() {
        return httpURLConnection;
    }
}
