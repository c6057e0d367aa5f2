package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Unlike the first listener's shared error action, this one keeps its listener: on an error it
 * takes a photo again through the listener's activity, as that listener's own error handler does.
 */
final class TaskStepsJumpActivity$2$$Lambda$2 implements Action1 {
    private final TaskStepsJumpActivity$2 arg$1;

    private TaskStepsJumpActivity$2$$Lambda$2(TaskStepsJumpActivity$2 this$1) {
        this.arg$1 = this$1;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity$2 this$1) {
        return new TaskStepsJumpActivity$2$$Lambda$2(this$1);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity$2 this$1) {
        return new TaskStepsJumpActivity$2$$Lambda$2(this$1);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1.activity.onTakePhoto(this.arg$1.activity.taskStep.isForceCamera());
    }
}
