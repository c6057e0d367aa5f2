/* Stand-in for the hjq Toast library's ToastUtils (not served by any registry): shows an Android Toast
 * with the text, in the view of the style given to init, always on the main thread. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /** Shows the text; empty text is ignored, and a newer toast replaces the one showing. */
    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sApplication == null) {
            Log.w("ToastUtils", "show before init: " + text);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(text);
                }
            });
        }
    }

    private static void showNow(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast;
        if (sStyle != null) {
            TextView view = sStyle.createView(sApplication);
            view.setText(text);
            toast = new Toast(sApplication);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(sStyle.getGravity(), 0, 0);
        } else {
            toast = Toast.makeText(sApplication, text, duration);
        }
        sToast = toast;
        toast.show();
    }
}
