package com.daltevia.ailinggong.util;

import android.util.Log;

/**
 * 日志门面：转发到 android.util.Log。单参数的方法使用默认 tag。
 */
public final class Logger {

    /**
     * Tag for the overloads that take no tag of their own; many callers pass the same value.
     */
    public static final String TAG = "daltevia";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Matches retrofit's RestAdapter.Log, so it can be passed as {@code Logger::i}.
     */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, tr == null ? "null" : String.valueOf(tr.getMessage()), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
