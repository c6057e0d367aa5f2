/*
 * Wraps one activity as a Runnable that calls its _lambda$renderCurrentStep$98. The activity stays
 * strongly referenced for as long as the Runnable is held.
 */
package com.daltevia.ailinggong.ui.activity;

final class TaskStepsJumpActivity2$$Lambda$10 implements Runnable {
    private final TaskStepsJumpActivity2 activity;

    private TaskStepsJumpActivity2$$Lambda$10(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        this.activity = taskStepsJumpActivity2;
    }

    private static Runnable get$Lambda(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$10(taskStepsJumpActivity2);
    }

    /**
     * Each call returns a new Runnable bound to the given activity, so repeated posts do not share
     * a wrapper.
     */
    public static Runnable lambdaFactory$(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$10(taskStepsJumpActivity2);
    }

    @Override
    public void run() {
        this.activity._lambda$renderCurrentStep$98();
    }
}
