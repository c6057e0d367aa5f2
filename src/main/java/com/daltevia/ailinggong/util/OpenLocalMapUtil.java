package com.daltevia.ailinggong.util;

import android.net.Uri;

/**
 * 调起本机地图 App 的 URI：百度地图按地址解析定位，高德地图按关键字导航。
 * 返回的字符串交给 Intent.parseUri 得到 VIEW 意图；未安装对应地图时启动会失败，由调用方提示。
 */
public final class OpenLocalMapUtil {

    private OpenLocalMapUtil() {
    }

    /**
     * Baidu Map geocoder URI for an address; src names the calling app.
     */
    public static String getBaiduMapUri(String address, String src) {
        return "baidumap://map/geocoder?address=" + encode(address) + "&src=" + encode(src);
    }

    /**
     * AMap (Gaode) keyword-navigation URI to an address; appName is the source application shown
     * by the map.
     */
    public static String getGdMapUri(String appName, String address) {
        return "androidamap://keywordNavi?sourceApplication=" + encode(appName) + "&keyword=" + encode(address) + "&style=2";
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
