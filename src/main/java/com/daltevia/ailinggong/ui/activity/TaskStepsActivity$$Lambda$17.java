/*
 * Stateless error handler: one shared instance casts each value to Throwable and passes it to the
 * static _lambda$null$262.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$17 implements Action1 {
    private static final TaskStepsActivity$$Lambda$17 instance = new TaskStepsActivity$$Lambda$17();

    private TaskStepsActivity$$Lambda$17() {
    }

    /**
     * Returns the same instance on every call, since no state is captured.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        TaskStepsActivity._lambda$null$262((Throwable) obj);
    }
}
