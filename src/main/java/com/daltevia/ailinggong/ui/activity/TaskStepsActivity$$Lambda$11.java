/*
 * Forwards each selection change from a TaskMOptionView to the activity's
 * _lambda$renderMultipleOptions$275, passing the selected flag and option text through unchanged.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

final class TaskStepsActivity$$Lambda$11 implements TaskMOptionView.OnSelectedListener {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$11(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static TaskMOptionView.OnSelectedListener get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$11(taskStepsActivity);
    }

    public static TaskMOptionView.OnSelectedListener lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$11(taskStepsActivity);
    }

    /**
     * No step result is carried here: only the flag and the option text reach the activity, so any
     * step context has to come from the activity itself.
     */
    public void onSelected(boolean selected, String option) {
        this.activity._lambda$renderMultipleOptions$275(selected, option);
    }
}
