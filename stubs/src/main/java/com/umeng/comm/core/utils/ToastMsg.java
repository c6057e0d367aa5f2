/* Stand-in for the Umeng community SDK core's ToastMsg (not served by any registry): shows a short
 * Android Toast with the app string of the given name, on the main thread. */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastMsg {

    private ToastMsg() {
    }

    public static void showShortMsgByResName(String resName) {
        final Context context = DeviceUtils.getContext();
        final String text = ResFinder.getString(resName);
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
