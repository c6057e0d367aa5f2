/* Stand-in for the Weex SDK's WXSDKEngine (not served by any registry): records initialization and keeps
   the module/component classes registered by name; there is no JS engine to hand them to. */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();

    private static volatile boolean initialized;
    private static volatile Application application;
    private static volatile InitConfig config;

    private WXSDKEngine() {
    }

    /** Remembers the application and config and marks the engine as initialized. */
    public static void initialize(Application app, InitConfig initConfig) {
        synchronized (WXSDKEngine.class) {
            application = app;
            config = initConfig;
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Keeps {@code clazz} under {@code name}; a later registration under the same name replaces it.
     * Returns true when the name was new.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        if (name == null || name.isEmpty()) {
            throw new WXException("module name is empty");
        }
        if (clazz == null) {
            throw new WXException("module class for '" + name + "' is null");
        }
        return MODULES.put(name, clazz) == null;
    }

    /**
     * Keeps {@code clazz} under the tag {@code type}; a later registration under the same tag replaces it.
     * Returns true when the tag was new.
     */
    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || type.isEmpty()) {
            throw new WXException("component type is empty");
        }
        if (clazz == null) {
            throw new WXException("component class for '" + type + "' is null");
        }
        return COMPONENTS.put(type, clazz) == null;
    }
}
