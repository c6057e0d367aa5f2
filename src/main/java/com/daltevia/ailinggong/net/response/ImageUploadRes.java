/*
 * Upload reply that holds a single field, the url string.
 */
package com.daltevia.ailinggong.net.response;

public class ImageUploadRes {
    public String url;

}
