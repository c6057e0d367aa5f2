/*
 * Action1 that casts each emitted value to Long and forwards it to the activity's
 * _lambda$onActivityResult$268.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$7 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$7(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$7(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$7(taskStepsActivity);
    }

    /**
     * The activity reference is held until this action is dropped, and each call goes to that same
     * activity.
     */
    public void call(Object obj) {
        this.activity._lambda$onActivityResult$268((Long) obj);
    }
}
