/*
 * Listens for selection changes on a TaskOptionView and routes each change, together with the
 * TaskStepResult captured at creation, to the activity's _lambda$renderOptions$274. That way the
 * handler receives the step result that the view was built for.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.ui.widget.TaskOptionView;

final class TaskStepsActivity$$Lambda$10 implements TaskOptionView.OnSelectedListener {
    private final TaskStepsActivity activity;
    /**
     * Final and set only in the constructor, so each step result needs its own listener from
     * lambdaFactory$.
     */
    private final TaskStepResult stepResult;

    private TaskStepsActivity$$Lambda$10(TaskStepsActivity taskStepsActivity, TaskStepResult taskStepResult) {
        this.activity = taskStepsActivity;
        this.stepResult = taskStepResult;
    }

    private static TaskOptionView.OnSelectedListener get$Lambda(TaskStepsActivity taskStepsActivity, TaskStepResult taskStepResult) {
        return new TaskStepsActivity$$Lambda$10(taskStepsActivity, taskStepResult);
    }

    public static TaskOptionView.OnSelectedListener lambdaFactory$(TaskStepsActivity taskStepsActivity, TaskStepResult taskStepResult) {
        return new TaskStepsActivity$$Lambda$10(taskStepsActivity, taskStepResult);
    }

    /**
     * The selected flag and option text pass through unchanged.
     */
    public void onSelected(boolean selected, String option) {
        this.activity._lambda$renderOptions$274(this.stepResult, selected, option);
    }
}
