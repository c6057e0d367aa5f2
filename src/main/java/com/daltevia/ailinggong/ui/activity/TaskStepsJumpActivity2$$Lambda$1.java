/*
 * Wraps a directory path as an RxJava OnSubscribe. Each subscription passes the captured path and
 * that subscriber to TaskStepsJumpActivity2._lambda$removeFileInDir$85, so the work runs again for
 * every subscribe.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class TaskStepsJumpActivity2$$Lambda$1 implements Observable.OnSubscribe {
    private final String dirPath;

    private TaskStepsJumpActivity2$$Lambda$1(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * Both factories build a new instance for each call, so no instance is shared between
     * subscriptions.
     */
    private static Observable.OnSubscribe get$Lambda(String dirPath) {
        return new TaskStepsJumpActivity2$$Lambda$1(dirPath);
    }

    public static Observable.OnSubscribe lambdaFactory$(String dirPath) {
        return new TaskStepsJumpActivity2$$Lambda$1(dirPath);
    }

    @Override
    public void call(Object subscriber) {
        TaskStepsJumpActivity2._lambda$removeFileInDir$85(this.dirPath, (Subscriber) subscriber);
    }
}
