package com.daltevia.ailinggong.net.model;

/**
 * Answer to one task step, used by the second task-steps screens.
 */
public class TaskStepResult2 extends StepAnswer {
    private boolean isPassed;

    public boolean isPassed() {
        return isPassed;
    }
}
