/*
 * Action1 that casts each emitted value to Long and hands it to the activity's
 * _lambda$onActivityResult$264.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$3 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$3(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$3(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$3(taskStepsActivity);
    }

    /**
     * Keeps a reference to the activity, so the activity stays reachable for as long as a
     * subscription holds this action.
     */
    public void call(Object obj) {
        this.activity._lambda$onActivityResult$264((Long) obj);
    }
}
