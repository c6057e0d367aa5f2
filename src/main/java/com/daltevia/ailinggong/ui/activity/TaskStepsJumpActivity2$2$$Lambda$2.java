/*
 * A shared stateless Action1 that passes each error to the static
 * TaskStepsJumpActivity2$2._lambda$onImageProcessed$89. Every caller gets the same instance.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$2$$Lambda$2 implements Action1 {
    private static final TaskStepsJumpActivity2$2$$Lambda$2 instance = new TaskStepsJumpActivity2$2$$Lambda$2();

    private TaskStepsJumpActivity2$2$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object error) {
        TaskStepsJumpActivity2$2._lambda$onImageProcessed$89((Throwable) error);
    }
}
