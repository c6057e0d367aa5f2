/*
 * Serializable pair of a barcode string and an image URL, with bean-style getters and setters.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

public class BarcodePhoto implements Serializable {
    private String bar_code;
    private String img_url;

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public BarcodePhoto() {
    }

    /**
     * Sets both values at once; the empty constructor leaves both null.
     */
    public BarcodePhoto(String bar_code, String img_url) {
        this.bar_code = bar_code;
        this.img_url = img_url;
    }
}
