/*
 * Holds shared static executors: a fixed pool sized to the processor count, a single-thread
 * executor that runs tasks one at a time in submission order, and one repeating Timer.
 * createAutoTask runs its runnable at once and then every 10 seconds. While that timer exists,
 * later calls return it and ignore their runnable until cancelAutoTimer cancels and clears it.
 */
package com.daltevia.ailinggong.montage.utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static int poolCount = Runtime.getRuntime().availableProcessors();
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(poolCount);
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    static final long REFRESH_INTERVAL = 10*1000;
    static Timer timer;
    public static void execute(Runnable r) {
        fixedThreadPool.execute(r);
    }

    public static void executeSingle(Runnable r) {
        singleThreadPool.execute(r);
    }

    public static Timer createAutoTask(final Runnable runnable) {
        //若已开启定时刷新，则直接返回
        if (timer != null) {
            return timer;
        }

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
               runnable.run();
            }

        };

        // The first run has no delay, and runs follow every REFRESH_INTERVAL milliseconds at a
        // fixed rate, so a run that takes too long is followed by catch-up runs.
        timer.scheduleAtFixedRate(task, 0, REFRESH_INTERVAL);
        return timer;
    }

    public static void cancelAutoTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
