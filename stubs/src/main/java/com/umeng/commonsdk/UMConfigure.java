/* Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): remembers the app key,
 * channel and whether init ran; no analytics service is started. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        if (logEnabled) {
            Log.d(TAG, "preInit key=" + key + " channel=" + channelName);
        }
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
        initialized = true;
        if (logEnabled) {
            Log.d(TAG, "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }
}
