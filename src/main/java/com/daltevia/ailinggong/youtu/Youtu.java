package com.daltevia.ailinggong.youtu;

import android.graphics.Bitmap;

import com.daltevia.ailinggong.util.Logger;

import org.json.JSONObject;

/**
 * 优图 OCR 客户端（身份证、银行卡识别）。
 * The Youtu OCR service can't be reached from this build (the app ships placeholder keys and no
 * service is available), so every recognition returns null, which callers treat as "not
 * recognised" and keep scanning.
 */
public class Youtu {

    private final String appId;
    private final String host;

    /**
     * @param appId     Youtu application id
     * @param secretId  Youtu secret id
     * @param secretKey Youtu secret key
     * @param host      service root, e.g. "http://api.youtu.qq.com/youtu/"
     */
    public Youtu(String appId, String secretId, String secretKey, String host) {
        this.appId = appId;
        this.host = host;
    }

    /**
     * Recognises an ID card photo (cardType 0 = front, 1 = back). The result JSON would carry
     * "errorcode" (0 on success) and the card fields; null when the service gives no answer.
     */
    public JSONObject IdcardOcr(Bitmap bitmap, int cardType) {
        return unavailable("ocrapi/idcardocr");
    }

    /**
     * Recognises a bank card photo. The result JSON would carry "errorcode" and an "items" list
     * (card number, bank); null when the service gives no answer.
     */
    public JSONObject backCardOcr(Bitmap bitmap) {
        return unavailable("ocrapi/creditcardocr");
    }

    private JSONObject unavailable(String api) {
        Logger.d("Youtu", "优图识别服务不可用: " + host + api + " (appId " + appId + ")");
        return null;
    }
}
