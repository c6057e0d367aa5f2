package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * A scanned QR code sent with a step result: image URL, decoded data and status.
 */
public class QrcodeContent implements Serializable {
    private String image_url;
    private String data;
    private int status;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
