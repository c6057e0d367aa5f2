/*
 * Runnable that, when run, calls _lambda$renderCurrentStep$256 on the captured activity.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsCacheActivity2$$Lambda$10 implements Runnable {
    /**
     * Holds a strong reference to the activity for as long as this Runnable is queued or stored.
     */
    private final TaskStepsCacheActivity2 arg$1;

    private TaskStepsCacheActivity2$$Lambda$10(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        this.arg$1 = taskStepsCacheActivity2;
    }

    private static Runnable get$Lambda(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$10(taskStepsCacheActivity2);
    }

    /**
     * Returns a new instance on each call, so no two callers share one Runnable.
     */
    public static Runnable lambdaFactory$(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$10(taskStepsCacheActivity2);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$renderCurrentStep$256();
    }
}
