package com.baidu.ai.http.base.facade;

/**
 * Connect and read timeouts of one request, in milliseconds. A negative value leaves the
 * connection's own timeout in place.
 */
public class ConnectionParams {

    private int connectTimeout = -1;

    private int readTimeout = -1;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
