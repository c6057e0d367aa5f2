package com.baidu.ai.easydl.montage.algo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Named parameters handed to the montage_algo natives; toString gives them as JSON.
 */
public class JniParam {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public JniParam put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public int getInt(String key) {
        return ((Number) values.get(key)).intValue();
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
