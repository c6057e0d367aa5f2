/*
 * Captures nothing, so lambdaFactory$ returns one shared instance that sends each Throwable to the
 * static _lambda$onActivityResult$249.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$$Lambda$3 implements Action1 {
    private static final TaskStepsCacheActivity2$$Lambda$3 instance = new TaskStepsCacheActivity2$$Lambda$3();

    private TaskStepsCacheActivity2$$Lambda$3() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Throwable is the type RxJava passes to an onError action.
        TaskStepsCacheActivity2._lambda$onActivityResult$249((Throwable) obj);
    }
}
