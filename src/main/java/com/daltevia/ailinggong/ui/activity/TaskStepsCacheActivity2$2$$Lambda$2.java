/*
 * Provides the onError half of the second listener's timer subscription, with lambdaFactory$
 * always returning the object built at class load.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Shared, since it captures nothing. Errors are handed to static ignoreError.
 */
final class TaskStepsCacheActivity2$2$$Lambda$2 implements Action1 {
    private static final TaskStepsCacheActivity2$2$$Lambda$2 instance = new TaskStepsCacheActivity2$2$$Lambda$2();

    private TaskStepsCacheActivity2$2$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Safe cast in practice, since RxJava only routes Throwables to an onError action.
        TaskStepsCacheActivity2$2.ignoreError((Throwable) obj);
    }
}
