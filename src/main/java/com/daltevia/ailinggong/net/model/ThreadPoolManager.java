/*
 * Runs log tasks one at a time, in submission order, on one shared background thread.
 */
package com.daltevia.ailinggong.net.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();


    public static void executeLog(Runnable task) {
        logExecutor.execute(task);
    }

    /**
     * After this call, later executeLog calls are rejected by the executor's default policy
     * instead of being queued.
     */
    public static void shutdown() {
        logExecutor.shutdown();
    }
}
