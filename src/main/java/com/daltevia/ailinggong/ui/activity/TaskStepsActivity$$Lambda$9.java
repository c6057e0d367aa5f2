/*
 * Runnable that calls the activity's _lambda$renderCurrentStep$271 when run; whichever thread or
 * handler runs it decides when that happens.
 */
package com.daltevia.ailinggong.ui.activity;

final class TaskStepsActivity$$Lambda$9 implements Runnable {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$9(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static Runnable get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$9(taskStepsActivity);
    }

    public static Runnable lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$9(taskStepsActivity);
    }

    /**
     * Holds the activity reference until the runnable is run or discarded.
     */
    public void run() {
        this.activity._lambda$renderCurrentStep$271();
    }
}
