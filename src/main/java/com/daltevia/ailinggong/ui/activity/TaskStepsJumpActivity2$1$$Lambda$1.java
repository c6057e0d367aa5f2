/*
 * Adapts TaskStepsJumpActivity2$1.scrollToLatestResult to an RxJava Action1, so each Long tick,
 * such as a timer's single emission, triggers one scroll.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$1$$Lambda$1 implements Action1 {
    private final TaskStepsJumpActivity2$1 listener;

    private TaskStepsJumpActivity2$1$$Lambda$1(TaskStepsJumpActivity2$1 listener) {
        this.listener = listener;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity2$1 listener) {
        return new TaskStepsJumpActivity2$1$$Lambda$1(listener);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity2$1 listener) {
        return new TaskStepsJumpActivity2$1$$Lambda$1(listener);
    }

    @Override
    public void call(Object tick) {
        // The tick value is cast to Long and passed on, but scrollToLatestResult does not use it.
        this.listener.scrollToLatestResult((Long) tick);
    }
}
