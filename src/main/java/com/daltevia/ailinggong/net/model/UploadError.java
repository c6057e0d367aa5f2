/*
 * Holds an upload error's title, type and numeric status; the constructor arguments come in the
 * order title, type, status.
 */
package com.daltevia.ailinggong.net.model;

public class UploadError {

    public String title;         // 错误信息
    public String type;          // 错误类型
    public int status;

    public UploadError(String title, String type, int status) {
        this.title = title;
        this.status = status;
        this.type = type;
    }
}
