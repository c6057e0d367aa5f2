/*
 * Action1 that casts each emitted value to Long and gives it to the activity's _lambda$null$261.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$16 implements Action1 {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$16(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Action1 get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$16(taskStepsActivity);
    }

    public static Action1 lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$16(taskStepsActivity);
    }

    /**
     * No unboxing happens here, so a null Long reaches the activity as null.
     */
    public void call(Object obj) {
        this.activity._lambda$null$261((Long) obj);
    }
}
