package com.daltevia.ailinggong.youtu;

import android.graphics.Bitmap;
import android.util.Base64;

import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 优图 OCR 客户端（身份证、银行卡识别）。
 * Each call signs a request with the app's keys, posts the photo (JPEG, base64) to the service
 * and returns its JSON answer; the caller runs it off the main thread. The service is the
 * replacement server when the ailinggong.server setting names one.
 */
public class Youtu {

    private static final int TIMEOUT_MS = 15000;
    /**
     * How long a signature stays valid, in seconds.
     */
    private static final long SIGN_VALID_SECONDS = 3600;

    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String host;

    /**
     * @param appId     Youtu application id
     * @param secretId  Youtu secret id
     * @param secretKey Youtu secret key
     * @param host      service root, e.g. "http://api.youtu.qq.com/youtu/"
     */
    public Youtu(String appId, String secretId, String secretKey, String host) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.host = ApiHost.serverOverride() != null ? ApiHost.serverOverride() + "/youtu/" : host;
    }

    /**
     * Recognises an ID card photo (cardType 0 = front, 1 = back). The answer carries "errorcode"
     * (0 on success) and the card fields; null when the service gives no answer.
     */
    public JSONObject IdcardOcr(Bitmap bitmap, int cardType) {
        try {
            JSONObject body = imageBody(bitmap);
            body.put("card_type", cardType);
            return post("ocrapi/idcardocr", body);
        } catch (Exception e) {
            Logger.e("Youtu", "身份证识别请求失败", e);
            return null;
        }
    }

    /**
     * Recognises a bank card photo. The answer carries "errorcode" and an "items" list (card
     * number, bank); null when the service gives no answer.
     */
    public JSONObject backCardOcr(Bitmap bitmap) {
        try {
            return post("ocrapi/creditcardocr", imageBody(bitmap));
        } catch (Exception e) {
            Logger.e("Youtu", "银行卡识别请求失败", e);
            return null;
        }
    }

    private JSONObject imageBody(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JSONObject body = new JSONObject();
        body.put("app_id", appId);
        body.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        return body;
    }

    private JSONObject post(String api, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(host + api).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", sign());
            connection.setRequestProperty("Content-Type", "text/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while (in != null && (n = in.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
                JSONObject answer = new JSONObject(new String(text.toByteArray(), StandardCharsets.UTF_8));
                if (answer.optInt("errorcode", -1) != 0) {
                    Logger.d("Youtu", api + " 识别失败: " + answer.optInt("errorcode") + " " + answer.optString("errormsg"));
                }
                return answer;
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The Authorization value: base64 of HMAC-SHA1(secretKey, plain) followed by plain, where plain
     * names the app, the secret id, the expiry, the time and a random number.
     */
    private String sign() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String plain = "a=" + appId + "&k=" + secretId + "&e=" + (now + SIGN_VALID_SECONDS) + "&t=" + now
                + "&r=" + new SecureRandom().nextInt(Integer.MAX_VALUE) + "&f=";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] digest = mac.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] plainBytes = plain.getBytes(StandardCharsets.UTF_8);
        byte[] signature = new byte[digest.length + plainBytes.length];
        System.arraycopy(digest, 0, signature, 0, digest.length);
        System.arraycopy(plainBytes, 0, signature, digest.length, plainBytes.length);
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }
}
