/*
 * A throwable that carries only a message and extends Throwable directly rather than Exception.
 */
package com.daltevia.ailinggong.net;

/**
 * Marker Exception
 */
public class NetworkException extends Throwable {
    public NetworkException(String msg) {
        super(msg);
    }
}
