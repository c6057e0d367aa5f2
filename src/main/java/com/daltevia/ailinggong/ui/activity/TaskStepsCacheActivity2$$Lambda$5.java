/*
 * Stateless Throwable handler. Every lambdaFactory$ call returns the same object, which calls the
 * static _lambda$onActivityResult$251.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$$Lambda$5 implements Action1 {
    private static final TaskStepsCacheActivity2$$Lambda$5 instance = new TaskStepsCacheActivity2$$Lambda$5();

    private TaskStepsCacheActivity2$$Lambda$5() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Static target, so no activity instance is needed to handle the error.
        TaskStepsCacheActivity2._lambda$onActivityResult$251((Throwable) obj);
    }
}
