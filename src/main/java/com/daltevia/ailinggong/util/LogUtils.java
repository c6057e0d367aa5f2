package com.daltevia.ailinggong.util;

import com.google.gson.Gson;

/**
 * 调试日志：把任意对象（字符串、检索结果、列表）写成一行日志，经 {@link Logger} 输出。
 */
public final class LogUtils {

    private static final Gson GSON = new Gson();

    private LogUtils() {
    }

    /**
     * Strings are logged as they are; any other object is logged as its JSON form (for example a
     * PoiInfo or a list of them), or as toString when it cannot be serialized.
     */
    public static void d(Object obj) {
        Logger.d(format(obj));
    }

    private static String format(Object obj) {
        if (obj == null || obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean) {
            return String.valueOf(obj);
        }
        try {
            return GSON.toJson(obj);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(obj);
        }
    }
}
