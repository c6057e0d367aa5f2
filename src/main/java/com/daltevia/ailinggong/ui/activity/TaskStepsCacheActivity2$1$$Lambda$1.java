/*
 * Timer callback for the processed-photo listener. When the delay ends, call forwards the Long
 * tick to _lambda$onImageProcessed$244, which scrolls the result photo list to its last item.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$1$$Lambda$1 implements Action1 {
    /**
     * Ties the callback to one listener, and through it to that listener's activity and result
     * photo list.
     */
    private final TaskStepsCacheActivity2$1 arg$1;

    private TaskStepsCacheActivity2$1$$Lambda$1(TaskStepsCacheActivity2$1 taskStepsCacheActivity2$1) {
        this.arg$1 = taskStepsCacheActivity2$1;
    }

    private static Action1 get$Lambda(TaskStepsCacheActivity2$1 taskStepsCacheActivity2$1) {
        return new TaskStepsCacheActivity2$1$$Lambda$1(taskStepsCacheActivity2$1);
    }

    public static Action1 lambdaFactory$(TaskStepsCacheActivity2$1 taskStepsCacheActivity2$1) {
        return new TaskStepsCacheActivity2$1$$Lambda$1(taskStepsCacheActivity2$1);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // The tick value itself is not used by the scroll. Only its arrival triggers the call.
        this.arg$1._lambda$onImageProcessed$244((Long) obj);
    }
}
