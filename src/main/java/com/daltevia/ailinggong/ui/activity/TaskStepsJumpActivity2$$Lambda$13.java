/*
 * Adapts the activity's _lambda$finishTask$101 to an RxJava Action1 so it can take emitted items,
 * such as a subscriber's onNext callback.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.response.Response;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$$Lambda$13 implements Action1 {
    private final TaskStepsJumpActivity2 activity;

    private TaskStepsJumpActivity2$$Lambda$13(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        this.activity = taskStepsJumpActivity2;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$13(taskStepsJumpActivity2);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$13(taskStepsJumpActivity2);
    }

    @Override
    public void call(Object response) {
        // Each emitted item is cast to Response before the handler runs. An item of any other type
        // throws ClassCastException here.
        this.activity._lambda$finishTask$101((Response) response);
    }
}
