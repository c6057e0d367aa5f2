/* Stand-in for the Weex SDK's WXViewUtils (not served by any registry): screen size in pixels from the
   context's display metrics. */
package com.taobao.weex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class WXViewUtils {

    private WXViewUtils() {
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }
}
