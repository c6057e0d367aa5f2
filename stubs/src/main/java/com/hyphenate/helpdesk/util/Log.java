/* Stand-in for the Hyphenate kefu SDK's Log (not served by any registry): forwards to android.util.Log. */
package com.hyphenate.helpdesk.util;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
