/* Stand-in for the JPush SDK's JPushInterface (not served by any registry): there is no push service
 * in this build, so init only records the call and alias/tag requests are answered with a failure code. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public final class JPushInterface {

    /** Result code given to TagAliasCallback: no push service is available. */
    private static final int ERROR_NO_PUSH_SERVICE = -1;
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: no push service in this build");
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(ERROR_NO_PUSH_SERVICE, alias, tags);
        }
    }
}
