package com.daltevia.ailinggong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daltevia.ailinggong.app.SliceApp;

/**
 * 本应用的版本信息
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * PackageInfo of this app (versionName, versionCode), read through SliceApp.CONTEXT. Returns
     * null when the context is not set yet or the package cannot be looked up.
     */
    public static PackageInfo dalteviaVersionInfo() {
        Context context = SliceApp.CONTEXT;
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("dalteviaVersionInfo", e);
            return null;
        }
    }
}
