/*
 * Closes the scan screen after five minutes without user activity. The constructor starts the
 * countdown, and each onActivity call cancels the pending task and schedules a fresh one on a
 * single daemon thread. The finish runs on the UI thread and is skipped if the activity is already
 * finishing; shutdown ends the timer for good.
 */
package com.daltevia.ailinggong.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页空闲计时：一段时间没有扫码操作就关闭页面，避免相机一直开着耗电。
 */
public final class InactivityTimer {

    /** 空闲多久后关闭页面 */
    private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "InactivityTimer");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> pending;

    /**
     * Starts counting at once.
     */
    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Restarts the countdown; call it whenever the user does something on the scan screen.
     */
    public synchronized void onActivity() {
        cancel();
        // After shutdown the executor would reject a new task with RejectedExecutionException, so
        // later onActivity calls do nothing.
        if (executor.isShutdown()) {
            return;
        }
        pending = executor.schedule(() -> activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Stops the timer for good.
     */
    public synchronized void shutdown() {
        cancel();
        executor.shutdownNow();
    }

    private void cancel() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
    }
}
