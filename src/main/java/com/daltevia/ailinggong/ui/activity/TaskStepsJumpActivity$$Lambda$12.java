/*
 * Listener for TaskMOptionView selections, bound to both an activity and one TaskStep; each
 * onSelected(z, str) calls the activity's _lambda$renderMultipleOptions$188 with the captured step
 * first, so the handler knows which step the view belongs to.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsJumpActivity$$Lambda$12 implements TaskMOptionView.OnSelectedListener {
    private final TaskStepsJumpActivity arg$1;
    /**
     * Captured when the listener is built and never replaced, so the step passed on is the one
     * given to the factory at that time.
     */
    private final TaskStep arg$2;

    private TaskStepsJumpActivity$$Lambda$12(TaskStepsJumpActivity this$0, TaskStep taskStep) {
        this.arg$1 = this$0;
        this.arg$2 = taskStep;
    }

    private static TaskMOptionView.OnSelectedListener get$Lambda(TaskStepsJumpActivity this$0, TaskStep taskStep) {
        return new TaskStepsJumpActivity$$Lambda$12(this$0, taskStep);
    }

    public static TaskMOptionView.OnSelectedListener lambdaFactory$(TaskStepsJumpActivity this$0, TaskStep taskStep) {
        return new TaskStepsJumpActivity$$Lambda$12(this$0, taskStep);
    }

    @LambdaForm$Hidden
    public void onSelected(boolean z, String str) {
        this.arg$1._lambda$renderMultipleOptions$188(this.arg$2, z, str);
    }
}
