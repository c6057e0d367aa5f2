/*
 * Routes multi-choice selection events from a TaskMOptionView to the activity's
 * _lambda$renderMultipleOptions$100. It also sends the TaskStep captured when the listener was
 * made.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

final class TaskStepsJumpActivity2$$Lambda$12 implements TaskMOptionView.OnSelectedListener {
    private final TaskStepsJumpActivity2 activity;
    /**
     * This step is fixed at construction and is never reread from the activity. A listener built
     * for one step keeps reporting against that step, even after the activity shows another.
     */
    private final TaskStep step;

    private TaskStepsJumpActivity2$$Lambda$12(TaskStepsJumpActivity2 taskStepsJumpActivity2, TaskStep taskStep) {
        this.activity = taskStepsJumpActivity2;
        this.step = taskStep;
    }

    private static TaskMOptionView.OnSelectedListener get$Lambda(TaskStepsJumpActivity2 taskStepsJumpActivity2, TaskStep taskStep) {
        return new TaskStepsJumpActivity2$$Lambda$12(taskStepsJumpActivity2, taskStep);
    }

    public static TaskMOptionView.OnSelectedListener lambdaFactory$(TaskStepsJumpActivity2 taskStepsJumpActivity2, TaskStep taskStep) {
        return new TaskStepsJumpActivity2$$Lambda$12(taskStepsJumpActivity2, taskStep);
    }

    @Override
    public void onSelected(boolean selected, String option) {
        // The captured step goes first, followed by the event's selected flag and option.
        this.activity._lambda$renderMultipleOptions$100(this.step, selected, option);
    }
}
