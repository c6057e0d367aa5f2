package com.daltevia.ailinggong.net.model;

/**
 * One QR code photo of a step result with its flags, local path, uploaded URL, status and decoded
 * data.
 */
public class SellersQrcode extends SellersFile {
    private String image_url;
    private String status;
    private String data;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
