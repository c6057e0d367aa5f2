/* Stand-in for the Weex SDK's WXStorageModule (not served by any registry): keeps items in a process-wide
   in-memory map (not persisted) and answers the callback with {result, data}. */
package com.taobao.weex.appfram.storage;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXStorageModule extends WXModule {

    private static final Map<String, String> ITEMS = new ConcurrentHashMap<>();

    public WXStorageModule() {
    }

    /** Stores {@code value} under {@code key}; a null or empty key or a null value fails. */
    public void setItem(String key, String value, JSCallback callback) {
        boolean ok = key != null && !key.isEmpty() && value != null;
        if (ok) {
            ITEMS.put(key, value);
        }
        if (callback != null) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("result", ok ? "success" : "failed");
            answer.put("data", ok ? "undefined" : "invalid_param");
            callback.invoke(answer);
        }
    }
}
