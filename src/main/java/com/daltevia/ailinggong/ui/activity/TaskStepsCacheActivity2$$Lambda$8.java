/*
 * Action1 bound to one activity that turns each emitted Long into a call to
 * _lambda$onActivityResult$254.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$$Lambda$8 implements Action1 {
    /**
     * The activity this action reports to. It is fixed for the object's lifetime.
     */
    private final TaskStepsCacheActivity2 arg$1;

    private TaskStepsCacheActivity2$$Lambda$8(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        this.arg$1 = taskStepsCacheActivity2;
    }

    private static Action1 get$Lambda(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$8(taskStepsCacheActivity2);
    }

    public static Action1 lambdaFactory$(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$8(taskStepsCacheActivity2);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Emitting anything other than a Long throws ClassCastException here. A null passes
        // straight through.
        this.arg$1._lambda$onActivityResult$254((Long) obj);
    }
}
