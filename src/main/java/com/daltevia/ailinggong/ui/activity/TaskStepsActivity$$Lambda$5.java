/*
 * Action1 that casts each emitted value to Long and forwards it to the activity's
 * _lambda$onActivityResult$266.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$5 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$5(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$5(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$5(taskStepsActivity);
    }

    /**
     * A value of any other type throws ClassCastException here, before the activity is reached.
     */
    public void call(Object obj) {
        this.activity._lambda$onActivityResult$266((Long) obj);
    }
}
