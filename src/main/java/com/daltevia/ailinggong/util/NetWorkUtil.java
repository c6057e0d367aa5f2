package com.daltevia.ailinggong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.daltevia.ailinggong.app.SliceApp;

/**
 * 网络状态判断
 */
public final class NetWorkUtil {

    private NetWorkUtil() {
    }

    /**
     * True when there is an active, connected network of any type.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is Wi-Fi. Uses the application context.
     */
    public static boolean isWifiActive() {
        NetworkInfo info = activeNetwork(SliceApp.CONTEXT);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the Wi-Fi radio is switched on, whether or not it is connected.
     */
    public static boolean checkWifiIsEnable(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
