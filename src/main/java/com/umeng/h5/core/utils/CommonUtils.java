/*
 * Keeps the H5 session cookie in two places, the static Constants.COOKIE and the private
 * preferences file named by KEY. saveAccessCookie writes both places with an absolute expiry,
 * initAccessCookie copies the stored cookie back into the constant, and logout empties both. All
 * three need DeviceUtils.getContext() to return a usable context. getAppkey and getAppSecret
 * prefer values already set in Constants and fall back to manifest meta-data.
 */
package com.umeng.h5.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.Log;

public class CommonUtils {
    /**
     * The same file name is shared by save, load and logout, so they all act on the same stored
     * entries.
     */
    private static final String KEY = "h5wsq";

    /**
     * Store cookie in Constants.COOKIE and SharedPreferences
     */
    public static void saveAccessCookie(String access_cookie, long expireTime) {
        Constants.COOKIE = access_cookie;
        SharedPreferences sPref = DeviceUtils.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("access_cookie", access_cookie);
        // The expiry is given in seconds and stored as epoch milliseconds, so an expiry of 7200
        // saves now plus 7,200,000.
        editor.putLong("expire", System.currentTimeMillis()+ expireTime*1000);
        // apply writes in the background, while logout uses commit, which writes before returning.
        editor.apply();
    }

    public static void logout() {
        Constants.COOKIE = "";
        SharedPreferences sPref = DeviceUtils.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        // clear drops every entry in this file, the expiry included.
        editor.clear().commit();
    }

    /**
     * Load the saved cookie into Constants.COOKIE
     */
    public static void initAccessCookie() {
        SharedPreferences sPref = DeviceUtils.getContext().getSharedPreferences(KEY,
                Context.MODE_PRIVATE);
        // A missing entry yields "", so the constant is never set to null here. The stored expiry
        // is not checked.
        String cookie = sPref.getString("access_cookie", "");
        Constants.COOKIE = cookie;
    }


    /**
     * 获取AppKey
     */
    public static String getAppkey(Context context) {
        String appKey = Constants.UMENG_APPKEY;
        // 未设置appkey,则尝试从manifest中读取
        if (TextUtils.isEmpty(appKey)) {
            String TAG = CommonUtils.class.getSimpleName();
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // With no meta-data declared, metaData is null, and the resulting exception is
                    // caught below and logged.
                    Object object = applicationInfo.metaData
                            .get("UMENG_APPKEY");
                    if (object != null) {
                        // toString handles meta-data that Android parsed as a number instead of a
                        // string.
                        appKey = object.toString();
                    } else {
                        Log.i(TAG,
                                "Could not read UMENG_APPKEY meta-data from AndroidManifest.xml.");
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,
                        "Could not read UMENG_APPKEY meta-data from AndroidManifest.xml.",
                        e);
            }
        }

        // The return is still empty when neither the constant nor the manifest supplied a value.
        return appKey;
    }

    /**
     * 获取AppSecret
     */
    public static String getAppSecret(Context context) {
        String appKey = Constants.UMENG_SECRET;
        // 未设置appsecret,则尝试从manifest中读取
        if (TextUtils.isEmpty(appKey)) {
            String TAG = CommonUtils.class.getSimpleName();
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Object object = applicationInfo.metaData
                            .get("UMENG_MESSAGE_SECRET");
                    if (object != null) {
                        appKey = object.toString();
                    } else {
                        Log.i(TAG,
                                "Could not read UMENG_APPKEY meta-data from AndroidManifest.xml.");
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,
                        "Could not read UMENG_APPKEY meta-data from AndroidManifest.xml.",
                        e);
            }
        }

        return appKey;
    }
}
