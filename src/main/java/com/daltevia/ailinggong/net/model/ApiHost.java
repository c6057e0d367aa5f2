/*
 * Works out the base URL of each backend the app talks to: server, shop, store, robot-call, ajx
 * and sjf. Both constructors read the stored build key, which defaults to release, and pick one
 * constant per backend for release, ci, stage or dev, falling back to the dev hosts for any other
 * value. The constructor that takes a build key then replaces the server and shop hosts according
 * to that key. Last of all, a system-property override, when set, points every host at one base
 * URL. Callers read the values through getters, and only the server and shop hosts can be changed
 * afterwards.
 */
package com.daltevia.ailinggong.net.model;

import com.daltevia.ailinggong.app.SliceApp;

import java.io.Serializable;

public class ApiHost implements Serializable {

    /**
     * Each backend has one constant per environment, and the constructors choose among the
     * RELEASE, CI, STAGE and DEV ones by build key.
     */
    public static final String BASE_HTTP_SERVER_DEV = "http://api.dev.vendor.example";
    public static final String BASE_HTTPS_SERVER_RELEASE = "https://api.vendor.example";
    public static final String BASE_HTTPS_SHOP_RELEASE = "https://shop-api.vendor.example/api";
    public static final String BASE_HTTP_SHOP_DEV = "http://shop-api-dev.vendor.example/api";
    public static final String BASE_HTTP_SERVER_DEBUG = "http://api.dev.vendor.example";
    public static final String BASE_HTTP_SERVER_CI = "http://api.ci.vendor.example";
    public static final String BASE_HTTPS_SERVER_STAGE = "http://api.stage.vendor.example";

    public static final String BASE_HTTP_SHOP_DEBUG = "http://shop-api-dev.vendor.example/api";
    public static final String BASE_HTTP_SHOP_CI = "http://shop-api-ci.vendor.example/api";
    public static final String BASE_HTTP_SHOP_STAGE = "http://shop-api.stage.vendor.example";



    public static final String BASE_HTTPS_STORE_RELEASE = "https://shopfind-api.vendor.example";
    public static final String BASE_HTTP_STORE_DEV = "http://shopfind-api.dev.vendor.example";
    public static final String BASE_HTTP_STORE_DEBUG = "http://shopfind-api.dev.vendor.example";
    public static final String BASE_HTTP_STORE_CI = "http://shopfind-api.ci.vendor.example";
    public static final String BASE_HTTP_STORE_STAGE = "http://shopfind-api.stage.vendor.example";

    public static final String BASE_HTTP_ROBOTCALL_DEV = "http://robotcall-api.dev.vendor.example";
    public static final String BASE_HTTP_ROBOTCALL_DEBUG = "http://robotcall-api.dev.vendor.example";
    public static final String BASE_HTTP_ROBOTCALL_CI = "http://robotcall-api.ci.vendor.example";
    public static final String BASE_HTTP_ROBOTCALL_STAGE = "http://robotcall-api.stage.vendor.example";
    public static final String BASE_HTTPS_ROBOTCALL_RELEASE = "https://robotcall-api.vendor.example";

    public static final String BASE_HTTP_AJX_DEV = "http://ajx-api.dev.vendor.example";
    public static final String BASE_HTTP_AJX_DEBUG = "http://ajx-api.dev.vendor.example";
    public static final String BASE_HTTP_AJX_CI = "http://ajx-api.ci.vendor.example";
    public static final String BASE_HTTP_AJX_STAGE = "http://ajx-api.stage.vendor.example";
    public static final String BASE_HTTPS_AJX_RELEASE = "https://ajx-api.vendor.example";


    public static final String BASE_HTTP_SJF_DEV = "http://sjf-api.dev.vendor.example";
    public static final String BASE_HTTP_SJF_DEBUG = "http://sjf-api.dev.vendor.example";
    public static final String BASE_HTTP_SJF_CI = "http://sjf-api.ci.vendor.example";
    public static final String BASE_HTTP_SJF_STAGE = "http://sjf-api.stage.vendor.example";
    public static final String BASE_HTTPS_SJF_RELEASE = "https://sjf-api.vendor.example";

    public static final String COZE_CHAT_API = "https://api.coze.cn";


    /**
     * buildKey must not be null, since equals is called on it. Example: with the stored key stage
     * and buildKey dev, the store, robot-call, ajx and sjf hosts use their STAGE constants. The
     * server and shop hosts end on their DEV constants, because the buildKey block runs after the
     * stored-key chains.
     */
    public ApiHost(String buildKey) {
        String defaultApiHost = "";

        // Each test reads the preference again with release as its default, so a device that never
        // stored a key gets the release hosts.
        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SERVER_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SERVER_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SERVER_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SERVER_DEV;
        } else {
            // An unrecognised stored key, for example debug, lands on the dev host, and every
            // chain below uses the same fallback.
            defaultApiHost = BASE_HTTP_SERVER_DEV; // default
        }

        serverApiHost = defaultApiHost;
        // The shop host ignores the stored key here; only the buildKey block below changes it.
        shopApiHost = BASE_HTTPS_SHOP_RELEASE;

        // defaultApiHost is reused as scratch for each backend, so each chain must be followed by
        // its own assignment before the next chain overwrites the value.
        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_STORE_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_DEV;
        } else {
            defaultApiHost = BASE_HTTP_STORE_DEV; // default
        }
        storeApiHost = defaultApiHost;


        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_ROBOTCALL_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_DEV;
        } else {
            defaultApiHost = BASE_HTTP_ROBOTCALL_DEV; // default
        }
        robotCallApiHost = defaultApiHost;

        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_AJX_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_DEV;
        } else {
            defaultApiHost = BASE_HTTP_AJX_DEV; // default
        }
        ajxApiHost = defaultApiHost;
        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SJF_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_DEV;
        } else {
            defaultApiHost = BASE_HTTP_SJF_DEV; // default
        }
        sjfApiHost = defaultApiHost;

        // the explicit build key overrides the server and shop hosts
        if (buildKey.equals("release")) {
            serverApiHost = BASE_HTTPS_SERVER_RELEASE;
            shopApiHost = BASE_HTTPS_SHOP_RELEASE;
        } else if (buildKey.equals("stage")) {
            serverApiHost = BASE_HTTPS_SERVER_STAGE;
            shopApiHost = BASE_HTTP_SHOP_STAGE;
        } else if (buildKey.equals("ci")) {
            serverApiHost = BASE_HTTP_SERVER_CI;
            shopApiHost = BASE_HTTP_SHOP_CI;
        } else if (buildKey.equals("dev")) {
            serverApiHost = BASE_HTTP_SERVER_DEV;
            shopApiHost = BASE_HTTP_SHOP_DEV;
        } else {
            // A buildKey outside the four known names pairs the ci server host with the dev shop
            // host.
            serverApiHost = BASE_HTTP_SERVER_CI;
            shopApiHost = BASE_HTTP_SHOP_DEV;
        }
        // Runs last so the system property outranks both the stored key and buildKey.
        applyServerOverride();
    }


    /**
     * Makes the same stored-key choices as the other constructor but has no buildKey step, so the
     * shop host stays on the release constant unless the override applies. Example: the stored key
     * ci gives the ci server, store, robot-call, ajx and sjf hosts together with the release shop
     * host.
     */
    public ApiHost() {
        String defaultApiHost = "";
        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SERVER_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SERVER_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SERVER_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SERVER_DEV;
        } else {
            defaultApiHost = BASE_HTTP_SERVER_DEV; // default
        }

        // With no buildKey in this constructor, this stored-key choice is the final server host
        // unless the override replaces it.
        serverApiHost = defaultApiHost;
        shopApiHost = BASE_HTTPS_SHOP_RELEASE;

        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_STORE_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_STORE_DEV;
        } else {
            defaultApiHost = BASE_HTTP_STORE_DEV; // default
        }
        storeApiHost = defaultApiHost;

        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_ROBOTCALL_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_ROBOTCALL_DEV;
        } else {
            defaultApiHost = BASE_HTTP_ROBOTCALL_DEV; // default
        }
        robotCallApiHost = defaultApiHost;

        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_AJX_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_AJX_DEV;
        } else {
            defaultApiHost = BASE_HTTP_AJX_DEV; // default
        }
        ajxApiHost = defaultApiHost;

        if ("release".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTPS_SJF_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("api_host_build_key", "release"))) {
            defaultApiHost = BASE_HTTP_SJF_DEV;
        } else {
            defaultApiHost = BASE_HTTP_SJF_DEV; // default
        }
        sjfApiHost = defaultApiHost;
        // Must stay after every assignment above, or a later line would undo the override.
        applyServerOverride();
    }

    /**
     * Filled only by the constructors and the two setters. Because the class is Serializable,
     * these strings are part of a serialized ApiHost.
     */
    private String serverApiHost;
    private String shopApiHost;
    private String storeApiHost;
    private String robotCallApiHost;
    private String ajxApiHost;
    private String sjfApiHost;

    public String getServerApiHost() {
        return serverApiHost;
    }

    /**
     * Replaces the server host after construction. A value set here is not run through the
     * system-property override.
     */
    public void setServerApiHost(String serverApiHost) {
        this.serverApiHost = serverApiHost;
    }

    public String getShopApiHost() {
        return shopApiHost;
    }

    /**
     * Like the server setter, this bypasses the system-property override.
     */
    public void setShopApiHost(String shopApiHost) {
        this.shopApiHost = shopApiHost;
    }

    /**
     * The store, robot-call, ajx and sjf hosts have getters only, so they keep their constructor
     * values for the life of the object.
     */
    public String getStoreApiHost() {
        return storeApiHost;
    }

    public String getRobotCallApiHost() {
        return robotCallApiHost;
    }

    public String getAjxApiHost() {
        return ajxApiHost;
    }

    public String getSjfApiHost() {
        return sjfApiHost;
    }

    /**
     * The setting that points the app at a replacement server on this machine: the system property
     * "ailinggong.server", a base URL such as http://127.0.0.1:8090. Null when it is not set, and
     * then the hosts above stay as they are.
     */
    public static String serverOverride() {
        // The property is read on each call, so a value set after an ApiHost is built changes what
        // this method and weChatApiHost return, but not the hosts already stored in that object.
        String base = System.getProperty("ailinggong.server");
        // An empty string counts as unset, the same as a missing property.
        return base == null || base.isEmpty() ? null : base;
    }

    /**
     * WeChat's API host, which the app asks for the WeChat user's profile (/sns/userinfo); with the setting, the
     * replacement server answers for it.
     */
    public static String weChatApiHost() {
        // Without the property, the fixed public host is returned. The property is read twice,
        // once for the test and once for the value.
        return serverOverride() != null ? serverOverride() : "https://api.weixin.qq.com";
    }

    /**
     * With the setting, the one server answers for every host (their paths don't collide).
     */
    private void applyServerOverride() {
        // Called only from the constructors, after every host has been chosen.
        String base = serverOverride();
        if (base != null) {
            // The chained assignment gives all six hosts the same base, so requests to any backend
            // reach that one server.
            serverApiHost = shopApiHost = storeApiHost = robotCallApiHost = ajxApiHost = sjfApiHost = base;
        }
    }
}
