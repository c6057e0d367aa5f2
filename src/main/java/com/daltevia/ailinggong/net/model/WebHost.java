/*
 * Picks the app-web and shop-web base addresses from the "web_host_build_key" preference, which
 * counts as "release" when it is unset. The static COZE_BOT_ID and sjfH5Host are worked out once,
 * when the class first loads, so a later change to the preference leaves them unchanged, while
 * each constructor reads the preference again every time it runs. Both constructors end by
 * checking ApiHost.serverOverride(), and a non-null value replaces both instance hosts, so an
 * override beats any build key. The setters then store whatever they are given, without checks.
 */
package com.daltevia.ailinggong.net.model;

import com.daltevia.ailinggong.app.SliceApp;

import java.io.Serializable;

/**
 * Web主机配置模型类
 * <p>
 * 用于管理不同环境下的Web主机地址配置，
 * 提供对各种环境（开发、持续集成、预发布、生产）的Web服务地址的统一管理
 */
public class WebHost implements Serializable {
    
    // 开发环境的APP Web主机地址
    public static final String BASE_HTTPS_APP_WEB_DEV = "http://app-web.dev.example";
    // 持续集成环境的APP Web主机地址（HTTP）
    public static final String BASE_HTTP_APP_WEB_CI = "http://app-web.ci.example";
    // 预发布环境的APP Web主机地址（HTTP）
    public static final String BASE_HTTP_APP_WEB_STAGE = "http://app-web.stage.example";
    // 开发环境的APP Web主机地址（HTTP）
    public static final String BASE_HTTP_APP_WEB_DEV = "http://app-web.dev.example";
    // 调试环境的APP Web主机地址（HTTP），默认使用开发环境地址
    public static final String BASE_HTTP_APP_WEB_DEBUG = "http://app-web.dev.example";
    // 生产环境的APP Web主机地址（HTTPS）
    public static final String BASE_HTTP_APP_WEB_RELEASE = "https://app-web-prod.example";
    
    // 开发环境的Shop Web主机地址（HTTPS）
    public static final String BASE_HTTP_SHOP_WEB_DEV = "https://shop-dev.example";
    // 持续集成环境的Shop Web主机地址（HTTPS）
    public static final String BASE_HTTP_SHOP_WEB_CI = "https://shop-ci.example";
    // 预发布环境的Shop Web主机地址（HTTPS）
    public static final String BASE_HTTP_SHOP_WEB_STAGE = "https://shop.stage.example";
    // 调试环境的Shop Web主机地址（HTTP）
    public static final String BASE_HTTP_SHOP_WEB_DEBUG = "http://shop-debug.example";
    // 生产环境的Shop Web主机地址（HTTPS）
    public static final String BASE_HTTP_SHOP_WEB_RELEASE = "https://shop.example";

    // 生产环境的SJF H5主机地址（HTTPS）
    public static final String BASE_SJF_H5_RELEASE = "https://h5.example";
    // 持续集成环境的SJF H5主机地址（HTTP）
    public static final String BASE_SJF_H5_CI = "http://h5.ci.example";
    // 开发环境的SJF H5主机地址（HTTP）
    public static final String BASE_SJF_H5_DEV = "http://h5.dev.example";

    // 生产环境的Coze BOT ID
    public static final String COZE_BOT_ID_RELEASE = "YOUR_COZE_BOT_ID_RELEASE";
    // 持续集成环境的Coze BOT ID
    public static final String COZE_BOT_ID_CI = "YOUR_COZE_BOT_ID_CI";
    // 当前应用程序使用的Coze BOT ID，根据构建密钥决定使用哪个ID
    public static String COZE_BOT_ID = "release".equals(SliceApp.PREF.getString("web_host_build_key", "release")) ? COZE_BOT_ID_RELEASE : COZE_BOT_ID_CI;

    /**
     * APP Web主机地址
     * 用于存储当前环境的APP Web服务地址
     */
    private String appWebHost;
    
    /**
     * Shop Web主机地址
     * 用于存储当前环境的Shop Web服务地址
     */
    private String shopWebHost;
    
    // 当前使用的SJF H5主机地址，根据构建密钥决定
    public static String sjfH5Host = ApiHost.serverOverride() != null ? ApiHost.serverOverride() : "release".equals(SliceApp.PREF.getString("web_host_build_key", "release")) ? BASE_SJF_H5_RELEASE : "ci".equals(SliceApp.PREF.getString("web_host_build_key", "release")) ? BASE_SJF_H5_CI : BASE_SJF_H5_DEV;

    /**
     * 默认构造方法
     * <p>
     * 创建一个WebHost对象，并根据当前应用的构建密钥设置默认的主机地址
     */
    public WebHost() {
        super();
        // 根据构建密钥初始化APP Web主机地址
        if ("release".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            // The preference is read again for each branch test, and an unset preference takes the
            // default "release" and matches here.
            this.appWebHost = BASE_HTTP_APP_WEB_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_DEV;
        } else {
            // Any key other than the four names, for example "qa", lands here and gets the debug
            // app address.
            this.appWebHost = BASE_HTTP_APP_WEB_DEBUG;
        }
        // 初始化Shop Web主机地址为生产环境地址
        this.shopWebHost = BASE_HTTP_SHOP_WEB_RELEASE;
        // This runs after both hosts are chosen, so the override wins: with preference "ci" and a
        // non-null override, both fields end up holding the override, not the CI address.
        if (ApiHost.serverOverride() != null) {
            // The chained assignment gives the shop host and the app host the same override
            // string.
            appWebHost = shopWebHost = ApiHost.serverOverride();
        }
    }

    /**
     * 带构建密钥的构造方法
     * <p>
     * 创建一个WebHost对象，并根据提供的构建密钥设置对应的主机地址
     *
     * @param buildKey 构建密钥，用于确定使用哪个环境的主机地址
     */
    public WebHost(String buildKey) {
        super();
        // 首先根据当前应用的构建密钥初始化APP Web主机地址
        if ("release".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_RELEASE;
        } else if ("ci".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_CI;
        } else if ("stage".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_STAGE;
        } else if ("dev".equals(SliceApp.PREF.getString("web_host_build_key", "release"))) {
            this.appWebHost = BASE_HTTP_APP_WEB_DEV;
        } else {
            this.appWebHost = BASE_HTTP_APP_WEB_DEBUG;
        }
        // 初始化Shop Web主机地址为生产环境地址
        this.shopWebHost = BASE_HTTP_SHOP_WEB_RELEASE;

        // 进一步根据传入的构建密钥参数切换APP Web主机地址
        if (buildKey.equals("release")) {
            // buildKey is dereferenced directly, so a null argument throws NullPointerException.
            // Unless the override applies, the value this chain picks is what appWebHost finally
            // holds: buildKey "stage" gives the stage app address even when the preference says
            // "release".
            this.appWebHost = BASE_HTTP_APP_WEB_RELEASE;
        } else if (buildKey.equals("stage")) {
            this.appWebHost = BASE_HTTP_APP_WEB_STAGE;
        } else if (buildKey.equals("ci")) {
            this.appWebHost = BASE_HTTP_APP_WEB_CI;
        } else if (buildKey.equals("dev")) {
            this.appWebHost = BASE_HTTP_APP_WEB_DEV;
        } else {
            // An unrecognised buildKey falls back to the debug app address, as an unknown
            // preference does in the no-argument constructor.
            this.appWebHost = BASE_HTTP_APP_WEB_DEBUG;
        }

        // 根据传入的构建密钥设置Shop Web主机地址
        if (buildKey.equals("release")) {
            // The no-argument constructor always keeps the production shop address, but this chain
            // moves the shop host along with buildKey.
            this.shopWebHost = BASE_HTTP_SHOP_WEB_RELEASE;
        } else if (buildKey.equals("stage")) {
            this.shopWebHost = BASE_HTTP_SHOP_WEB_STAGE;
        } else if (buildKey.equals("ci")) {
            this.shopWebHost = BASE_HTTP_SHOP_WEB_CI;
        } else if (buildKey.equals("dev")) {
            this.shopWebHost = BASE_HTTP_SHOP_WEB_DEV;
        } else {
            // An unknown key such as "qa" gives the debug shop address, which is the only shop
            // address that uses plain HTTP.
            this.shopWebHost = BASE_HTTP_SHOP_WEB_DEBUG;
        }
        // This is the same final override step as in the no-argument constructor, and it comes
        // after both buildKey chains so it replaces their results.
        if (ApiHost.serverOverride() != null) {
            appWebHost = shopWebHost = ApiHost.serverOverride();
        }
    }

    /**
     * 获取APP Web主机地址
     * <p>
     * 返回当前环境下对应的APP Web服务主机地址
     *
     * @return APP Web主机地址字符串
     */
    public String getAppWebHost() {
        // Returns the address fixed at construction or by the latest setAppWebHost call; the
        // constructors never leave it null, but the setter can.
        return appWebHost;
    }

    /**
     * 设置APP Web主机地址
     * <p>
     * 允许动态设置APP Web服务的主机地址
     *
     * @param appWebHost 要设置的APP Web主机地址
     */
    public void setAppWebHost(String appWebHost) {
        // Takes any string, null included, and replaces the resolved host, even one set from the
        // server override.
        this.appWebHost = appWebHost;
    }

    /**
     * 获取Shop Web主机地址
     * <p>
     * 返回当前环境下对应的Shop Web服务主机地址
     *
     * @return Shop Web主机地址字符串
     */
    public String getShopWebHost() {
        // Returns the constructor's choice: production for the no-argument constructor, or the
        // buildKey address, unless an override or setShopWebHost replaced it.
        return shopWebHost;
    }

    /**
     * 设置Shop Web主机地址
     * <p>
     * 允许动态设置Shop Web服务的主机地址
     *
     * @param shopWebHost 要设置的Shop Web主机地址
     */
    public void setShopWebHost(String shopWebHost) {
        // Takes any string without validation and replaces the shop host.
        this.shopWebHost = shopWebHost;
    }
}
