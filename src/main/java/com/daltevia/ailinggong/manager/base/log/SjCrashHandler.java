/*
 * Uncaught-exception handler that logs the crash and then passes it to the handler it wraps.
 */
package com.daltevia.ailinggong.manager.base.log;

/**
 * 用于处理未捕获的异常
 */
public class SjCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 构造方法
     * @param defaultHandler 默认处理器
     */
    public SjCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The finally block always delegates, even if logging throws, so the wrapped handler's
        // normal behaviour is kept.
        try {
            SjLogUtil.e("AppRunException", "Uncaught exception in thread: " + t.getName(), e);
        } catch (Exception exception) {
            // ignore
        }finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }
}
