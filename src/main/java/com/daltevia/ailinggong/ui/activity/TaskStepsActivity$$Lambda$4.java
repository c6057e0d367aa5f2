/*
 * Shared, stateless error action that casts each value to Throwable and calls the static
 * _lambda$onActivityResult$265.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$4 implements Action1 {
    private static final TaskStepsActivity$$Lambda$4 instance = new TaskStepsActivity$$Lambda$4();

    private TaskStepsActivity$$Lambda$4() {
    }

    /**
     * Returns the same instance every time.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        TaskStepsActivity._lambda$onActivityResult$265((Throwable) obj);
    }
}
