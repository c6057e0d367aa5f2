/*
 * A single stateless Action1 that passes each error to the static _lambda$onActivityResult$97. The
 * instance is shared by every caller.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsJumpActivity2$$Lambda$9 implements Action1 {
    private static final TaskStepsJumpActivity2$$Lambda$9 instance = new TaskStepsJumpActivity2$$Lambda$9();

    private TaskStepsJumpActivity2$$Lambda$9() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object error) {
        TaskStepsJumpActivity2._lambda$onActivityResult$97((Throwable) error);
    }
}
