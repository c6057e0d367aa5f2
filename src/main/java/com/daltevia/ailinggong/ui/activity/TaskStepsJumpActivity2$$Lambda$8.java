/*
 * Adapts the activity's _lambda$onActivityResult$96 to an RxJava Action1 that takes emitted Long
 * values, such as timer ticks.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$$Lambda$8 implements Action1 {
    private final TaskStepsJumpActivity2 activity;

    private TaskStepsJumpActivity2$$Lambda$8(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        this.activity = taskStepsJumpActivity2;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$8(taskStepsJumpActivity2);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$8(taskStepsJumpActivity2);
    }

    @Override
    public void call(Object tick) {
        // The item must be a Long; any other type throws ClassCastException before the activity is
        // reached.
        this.activity._lambda$onActivityResult$96((Long) tick);
    }
}
