/* Stand-in for the czt Mp3Recorder library's Mp3RecorderUtil (not served by any registry): init only keeps the
   application context and the flag; the native LAME library it would load is replaced by jump3r (Mp3Recorder). */
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {

    private static Context appContext;
    private static boolean flag;

    private Mp3RecorderUtil() {
    }

    public static void init(Context context, boolean flag) {
        Context app = context.getApplicationContext();
        Mp3RecorderUtil.appContext = app != null ? app : context;
        Mp3RecorderUtil.flag = flag;
    }
}
