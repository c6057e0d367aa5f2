/*
 * A shared stateless Action1 that hands each error to TaskStepsJumpActivity2$1.ignoreError. That
 * method has an empty body, so the error is dropped.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$1$$Lambda$2 implements Action1 {
    private static final TaskStepsJumpActivity2$1$$Lambda$2 instance = new TaskStepsJumpActivity2$1$$Lambda$2();

    private TaskStepsJumpActivity2$1$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object error) {
        TaskStepsJumpActivity2$1.ignoreError((Throwable) error);
    }
}
