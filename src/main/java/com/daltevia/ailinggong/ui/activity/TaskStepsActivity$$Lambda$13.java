/*
 * Error-side Action1 that casts the received object to Throwable and passes it to the activity's
 * _lambda$finishTask$277.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$13 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$13(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$13(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$13(taskStepsActivity);
    }

    /**
     * A null argument passes the cast and reaches the activity as null.
     */
    public void call(Object obj) {
        this.activity._lambda$finishTask$277((Throwable) obj);
    }
}
