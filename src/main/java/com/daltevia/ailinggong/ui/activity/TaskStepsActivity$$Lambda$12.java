/*
 * RxJava Action1 that casts each emitted value to Response and hands it to the activity's
 * _lambda$finishTask$276.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.response.Response;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$12 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$12(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$12(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$12(taskStepsActivity);
    }

    /**
     * The cast runs on every call, so an emitted value of another type throws ClassCastException
     * before the activity is reached.
     */
    public void call(Object obj) {
        this.activity._lambda$finishTask$276((Response) obj);
    }
}
