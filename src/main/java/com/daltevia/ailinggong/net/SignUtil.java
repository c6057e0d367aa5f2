package com.daltevia.ailinggong.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. The sig of a call is the MD5 of its parameters sorted by key, joined as
 * k1=v1&k2=v2..., followed by the app's signing secret; callers put exactly the parameters they send.
 */
public class SignUtil {

    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Collects the parameters of one request. A null value is left out, as Retrofit leaves it out
     * of the request.
     */
    public static class SignBuilder {
        private final Map<String, String> params = new TreeMap<>();

        public SignBuilder put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public String build() {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return md5(text + SIGN_SECRET);
        }
    }
}
