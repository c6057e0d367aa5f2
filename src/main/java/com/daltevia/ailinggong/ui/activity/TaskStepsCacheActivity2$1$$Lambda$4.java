/*
 * Shared error handler for the photo-scroll timer. Its static target has an empty body, so a
 * failure is dropped and the scroll simply does not happen.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$1$$Lambda$4 implements Action1 {
    private static final TaskStepsCacheActivity2$1$$Lambda$4 instance = new TaskStepsCacheActivity2$1$$Lambda$4();

    private TaskStepsCacheActivity2$1$$Lambda$4() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Called on the same single instance every time lambdaFactory$ is used.
        TaskStepsCacheActivity2$1._lambda$onImageProcessed$245((Throwable) obj);
    }
}
