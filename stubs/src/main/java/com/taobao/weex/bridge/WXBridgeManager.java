/* Stand-in for the Weex SDK's WXBridgeManager (not served by any registry): the bridge to the native JS
   engine, which cannot run here; callbacks to JS are delivered nowhere. */
package com.taobao.weex.bridge;

public class WXBridgeManager {

    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    private WXBridgeManager() {
    }

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    /** Would answer JS callback {@code callbackId} of instance {@code instanceId}; no JS runs, so it is dropped. */
    public void callback(String instanceId, String callbackId, Object data) {
    }
}
