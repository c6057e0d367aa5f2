/*
 * Bundles a bitmap with result text and a nullable Boolean pass flag; the constructor stores its
 * pass argument as qualified.
 */
package com.daltevia.ailinggong.net.model;

import android.graphics.Bitmap;

/**
 * 识别结果封装类
 */
public class ResultModel {

    public Boolean qualified;
    public String resultText;
    public Bitmap bitmap;

    public ResultModel(Bitmap bitmap, Boolean pass, String resultText) {
        this.bitmap = bitmap;
        this.qualified = pass;
        this.resultText = resultText;
    }
}
