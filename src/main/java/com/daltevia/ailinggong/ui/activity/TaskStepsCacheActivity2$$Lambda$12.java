/*
 * Listener for TaskMOptionView that also binds a TaskStep. Each selection reaches
 * _lambda$renderMultipleOptions$258 together with the step the listener was built for.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsCacheActivity2$$Lambda$12 implements TaskMOptionView.OnSelectedListener {
    private final TaskStepsCacheActivity2 arg$1;
    /**
     * Set once when the listener is made and never replaced. If the activity later moves to
     * another step, this listener still reports the step it was created with.
     */
    private final TaskStep arg$2;

    private TaskStepsCacheActivity2$$Lambda$12(TaskStepsCacheActivity2 taskStepsCacheActivity2, TaskStep taskStep) {
        this.arg$1 = taskStepsCacheActivity2;
        this.arg$2 = taskStep;
    }

    private static TaskMOptionView.OnSelectedListener get$Lambda(TaskStepsCacheActivity2 taskStepsCacheActivity2, TaskStep taskStep) {
        return new TaskStepsCacheActivity2$$Lambda$12(taskStepsCacheActivity2, taskStep);
    }

    public static TaskMOptionView.OnSelectedListener lambdaFactory$(TaskStepsCacheActivity2 taskStepsCacheActivity2, TaskStep taskStep) {
        return new TaskStepsCacheActivity2$$Lambda$12(taskStepsCacheActivity2, taskStep);
    }

    @LambdaForm$Hidden
    public void onSelected(boolean z, String str) {
        // The captured step comes before the view's flag and string in the call.
        this.arg$1._lambda$renderMultipleOptions$258(this.arg$2, z, str);
    }
}
