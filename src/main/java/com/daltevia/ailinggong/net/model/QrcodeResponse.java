package com.daltevia.ailinggong.net.model;

/**
 * Result of a QR code recognition request.
 */
public class QrcodeResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
