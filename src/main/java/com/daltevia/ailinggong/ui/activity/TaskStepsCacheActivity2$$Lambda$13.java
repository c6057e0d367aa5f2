/*
 * RxJava Action1 that casts each emitted item to Response and passes it to the activity's
 * _lambda$finishTask$259.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.response.Response;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsCacheActivity2$$Lambda$13 implements Action1 {
    private final TaskStepsCacheActivity2 arg$1;

    private TaskStepsCacheActivity2$$Lambda$13(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        this.arg$1 = taskStepsCacheActivity2;
    }

    private static Action1 get$Lambda(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$13(taskStepsCacheActivity2);
    }

    /**
     * Gives out a new Action1 per call, each bound to the given activity.
     */
    public static Action1 lambdaFactory$(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$13(taskStepsCacheActivity2);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // An item that is not a Response throws ClassCastException here, before the activity
        // method runs.
        this.arg$1._lambda$finishTask$259((Response) obj);
    }
}
