/*
 * A Runnable bound to one TaskStepsJumpActivity; running it calls that activity's
 * _lambda$renderCurrentStep$186, so it can be posted or scheduled and still act on the activity it
 * was built with.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskStepsJumpActivity$$Lambda$10 implements Runnable {
    private final TaskStepsJumpActivity arg$1;

    private TaskStepsJumpActivity$$Lambda$10(TaskStepsJumpActivity this$0) {
        this.arg$1 = this$0;
    }

    private static Runnable get$Lambda(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$10(this$0);
    }

    public static Runnable lambdaFactory$(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$10(this$0);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$renderCurrentStep$186();
    }
}
