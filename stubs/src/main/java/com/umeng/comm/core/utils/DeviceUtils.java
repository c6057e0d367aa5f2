/* Stand-in for the Umeng community SDK core's DeviceUtils (not served by any registry): keeps the
 * SDK's context and reads the screen size from the display metrics. */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    private static Context sContext;

    private DeviceUtils() {
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Width and height of the screen in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
