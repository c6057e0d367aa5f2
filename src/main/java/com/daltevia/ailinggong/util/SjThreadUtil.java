/*
 * Runs Runnables on the main looper or on a shared cached thread pool, switching only when needed:
 * each method runs the task inline when the caller is already on the wanted side.
 */
package com.daltevia.ailinggong.util;

import android.os.Handler;
import android.os.Looper;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换辅助工具
 */
public final class SjThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads on demand and reuses idle ones, so submitted tasks do not wait
     * behind one another.
     */
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private SjThreadUtil() {
    }

    /**
     * 切换至主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            // Comparing loopers detects the main thread; running inline there avoids a post and
            // keeps execution synchronous.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        } catch (Exception e) {
            SjLogUtil.e(SjThreadUtil.class.getName(), "切换到主线程异常", e);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runnable.run();
            }
        }
    }

    /**
     * 切换至后台线程
     */
    public static void runOnBackgroundThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            // Only main-thread callers hand work to the pool; any other thread runs the task
            // synchronously and blocks until it finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                backgroundExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            SjLogUtil.e(SjThreadUtil.class.getName(), "切换到主线程异常", e);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            }
        }
    }
}
