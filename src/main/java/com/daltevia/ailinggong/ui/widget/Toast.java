package com.daltevia.ailinggong.ui.widget;

import android.content.Context;

/**
 * The app's toast: the android.widget.Toast calls (makeText, show, cancel) over a system toast
 * made with the application context. show() goes through MyToast, so a new toast replaces the one
 * still on screen instead of queueing behind it.
 */
public class Toast {
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    /**
     * duration is LENGTH_SHORT (0) or LENGTH_LONG (1), as for the system toast.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        MyToast.show(toast);
    }

    public void cancel() {
        toast.cancel();
        MyToast.forget(toast);
    }
}
