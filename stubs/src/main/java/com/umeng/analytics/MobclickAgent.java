/* Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): events, page
 * views and error reports are only written to the Android log; nothing is sent anywhere. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** How page views are collected; kept only so the app's setting can be made. */
    public enum PageMode {
        AUTO, MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName + " (" + pageMode + ")");
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error report: " + error);
    }
}
