/* Stand-in for the Umeng community SDK core's DeviceInfoHelper (not served by any registry): records
 * the device model and Android version in the log; no device data is collected or sent. */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.os.Build;

public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static void initDeviceInfo(Context context) {
        Log.i("DeviceInfoHelper", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }
}
