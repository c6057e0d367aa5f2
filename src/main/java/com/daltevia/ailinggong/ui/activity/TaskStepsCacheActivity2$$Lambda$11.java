/*
 * Adapts the activity into a TaskOptionView.OnSelectedListener. Each selection's flag and string
 * go unchanged to the activity's _lambda$renderOptions$257.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskOptionView;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsCacheActivity2$$Lambda$11 implements TaskOptionView.OnSelectedListener {
    private final TaskStepsCacheActivity2 arg$1;

    private TaskStepsCacheActivity2$$Lambda$11(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        this.arg$1 = taskStepsCacheActivity2;
    }

    private static TaskOptionView.OnSelectedListener get$Lambda(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$11(taskStepsCacheActivity2);
    }

    /**
     * Returns a new listener per call, so each option view gets its own object bound to the same
     * activity.
     */
    public static TaskOptionView.OnSelectedListener lambdaFactory$(TaskStepsCacheActivity2 taskStepsCacheActivity2) {
        return new TaskStepsCacheActivity2$$Lambda$11(taskStepsCacheActivity2);
    }

    @LambdaForm$Hidden
    public void onSelected(boolean z, String str) {
        // Whatever the view reports is passed through without checks. A null string reaches the
        // activity as null.
        this.arg$1._lambda$renderOptions$257(z, str);
    }
}
