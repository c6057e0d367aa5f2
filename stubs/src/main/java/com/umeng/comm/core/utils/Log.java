/* Stand-in for the Umeng community SDK core's Log (not served by any registry): forwards to
 * android.util.Log. */
package com.umeng.comm.core.utils;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable error) {
        android.util.Log.i(tag, message, error);
    }
}
