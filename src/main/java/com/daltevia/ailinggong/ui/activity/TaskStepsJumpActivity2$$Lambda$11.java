/*
 * Routes single-choice selection events from a TaskOptionView to the activity's
 * _lambda$renderOptions$99. The selected flag and option string are passed through unchanged.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskOptionView;

final class TaskStepsJumpActivity2$$Lambda$11 implements TaskOptionView.OnSelectedListener {
    private final TaskStepsJumpActivity2 activity;

    private TaskStepsJumpActivity2$$Lambda$11(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        this.activity = taskStepsJumpActivity2;
    }

    private static TaskOptionView.OnSelectedListener get$Lambda(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$11(taskStepsJumpActivity2);
    }

    public static TaskOptionView.OnSelectedListener lambdaFactory$(TaskStepsJumpActivity2 taskStepsJumpActivity2) {
        return new TaskStepsJumpActivity2$$Lambda$11(taskStepsJumpActivity2);
    }

    @Override
    public void onSelected(boolean selected, String option) {
        // The activity handler gets the same selected and option values in the same order. Any
        // handling of a null option is left to that handler.
        this.activity._lambda$renderOptions$99(selected, option);
    }
}
