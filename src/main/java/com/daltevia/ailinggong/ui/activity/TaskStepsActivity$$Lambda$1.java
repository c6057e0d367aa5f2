/*
 * Adapts a directory path into an RxJava Observable.OnSubscribe: each subscription hands the
 * stored path and the subscriber to TaskStepsActivity._lambda$removeFileInDir$260, which decides
 * what gets emitted.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class TaskStepsActivity$$Lambda$1 implements Observable.OnSubscribe {
    private final String dir;

    private TaskStepsActivity$$Lambda$1(String dir) {
        this.dir = dir;
    }

    private static Observable.OnSubscribe get$Lambda(String dir) {
        return new TaskStepsActivity$$Lambda$1(dir);
    }

    public static Observable.OnSubscribe lambdaFactory$(String dir) {
        return new TaskStepsActivity$$Lambda$1(dir);
    }

    /**
     * The raw argument is cast to Subscriber, so anything else fails with ClassCastException
     * before the activity method runs.
     */
    public void call(Object obj) {
        TaskStepsActivity._lambda$removeFileInDir$260(this.dir, (Subscriber) obj);
    }
}
