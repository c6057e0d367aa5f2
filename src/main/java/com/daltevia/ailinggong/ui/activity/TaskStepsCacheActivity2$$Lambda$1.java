/*
 * Wraps a captured string as an RxJava OnSubscribe, so nothing runs until something subscribes. On
 * each subscription, call passes that string and the subscriber to the activity's static
 * _lambda$removeFileInDir$243.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.Subscriber;

final class TaskStepsCacheActivity2$$Lambda$1 implements Observable.OnSubscribe {
    /**
     * Fixed at construction. Every subscription to the same OnSubscribe reuses this value.
     */
    private final String arg$1;

    private TaskStepsCacheActivity2$$Lambda$1(String str) {
        this.arg$1 = str;
    }

    private static Observable.OnSubscribe get$Lambda(String str) {
        return new TaskStepsCacheActivity2$$Lambda$1(str);
    }

    public static Observable.OnSubscribe lambdaFactory$(String str) {
        return new TaskStepsCacheActivity2$$Lambda$1(str);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // The cast holds because RxJava hands OnSubscribe.call a Subscriber.
        TaskStepsCacheActivity2._lambda$removeFileInDir$243(this.arg$1, (Subscriber) obj);
    }
}
