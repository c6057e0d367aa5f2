/*
 * Adapts TaskOptionView's selection callback to TaskStepsJumpActivity: each onSelected(z, str) is
 * passed unchanged to the bound activity's _lambda$renderOptions$187, so whatever the option view
 * reports reaches the activity that built this listener.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskOptionView;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsJumpActivity$$Lambda$11 implements TaskOptionView.OnSelectedListener {
    private final TaskStepsJumpActivity arg$1;

    private TaskStepsJumpActivity$$Lambda$11(TaskStepsJumpActivity this$0) {
        this.arg$1 = this$0;
    }

    private static TaskOptionView.OnSelectedListener get$Lambda(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$11(this$0);
    }

    public static TaskOptionView.OnSelectedListener lambdaFactory$(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$11(this$0);
    }

    /**
     * Both arguments are forwarded in the order the view supplies them, with no checks on the
     * string.
     */
    @LambdaForm$Hidden
    public void onSelected(boolean z, String str) {
        this.arg$1._lambda$renderOptions$187(z, str);
    }
}
