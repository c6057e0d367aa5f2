/*
 * Shared, stateless error action that casts each value to Throwable and calls the static
 * _lambda$onActivityResult$267.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class TaskStepsActivity$$Lambda$6 implements Action1 {
    private static final TaskStepsActivity$$Lambda$6 instance = new TaskStepsActivity$$Lambda$6();

    private TaskStepsActivity$$Lambda$6() {
    }

    /**
     * No state is captured, so one instance serves every caller.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        TaskStepsActivity._lambda$onActivityResult$267((Throwable) obj);
    }
}
