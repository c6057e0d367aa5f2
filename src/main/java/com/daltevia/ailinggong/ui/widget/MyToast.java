package com.daltevia.ailinggong.ui.widget;

/**
 * Keeps the one toast on screen. Showing another cancels it first, so toasts replace each other
 * instead of queueing; reset() cancels and drops it when a screen goes away.
 */
public class MyToast {
    private static android.widget.Toast current;

    private MyToast() {
    }

    static synchronized void show(android.widget.Toast toast) {
        if (current != null && current != toast) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    /**
     * Drops the reference once that toast was cancelled elsewhere.
     */
    static synchronized void forget(android.widget.Toast toast) {
        if (current == toast) {
            current = null;
        }
    }

    public static synchronized void reset() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
