/* Stand-in for the Aliyun TLog TLogService (not served by any registry): writes to android.util.Log
 * when the message's level is at or above the set level; nothing is uploaded. */
package com.alibaba.ha.adapter.service.tlog;

import android.util.Log;

public final class TLogService {

    private static volatile TLogLevel level = TLogLevel.INFO;

    private TLogService() {
    }

    public static void updateLogLevel(TLogLevel newLevel) {
        if (newLevel != null) {
            level = newLevel;
        }
    }

    public static void loge(String module, String tag, String message) {
        if (TLogLevel.ERROR.compareTo(level) >= 0) {
            Log.e(module + "/" + tag, message);
        }
    }
}
