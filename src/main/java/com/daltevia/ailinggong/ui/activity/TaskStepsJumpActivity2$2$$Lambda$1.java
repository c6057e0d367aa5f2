/*
 * Adapts TaskStepsJumpActivity2$2._lambda$onImageProcessed$88 to an RxJava Action1, so each Long
 * tick calls that handler once.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$2$$Lambda$1 implements Action1 {
    private final TaskStepsJumpActivity2$2 listener;

    private TaskStepsJumpActivity2$2$$Lambda$1(TaskStepsJumpActivity2$2 listener) {
        this.listener = listener;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity2$2 listener) {
        return new TaskStepsJumpActivity2$2$$Lambda$1(listener);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity2$2 listener) {
        return new TaskStepsJumpActivity2$2$$Lambda$1(listener);
    }

    @Override
    public void call(Object tick) {
        // The tick is cast to Long; an item of any other type throws ClassCastException before the
        // handler runs.
        this.listener._lambda$onImageProcessed$88((Long) tick);
    }
}
