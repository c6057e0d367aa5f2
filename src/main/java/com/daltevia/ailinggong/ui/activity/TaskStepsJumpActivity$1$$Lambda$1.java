/*
 * Action1 bound to the image-processed listener TaskStepsJumpActivity$1; each Long timer tick is
 * cast and passed to that listener's _lambda$onImageProcessed$174, which scrolls the result photo
 * list to its last item.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsJumpActivity$1$$Lambda$1 implements Action1 {
    private final TaskStepsJumpActivity$1 arg$1;

    private TaskStepsJumpActivity$1$$Lambda$1(TaskStepsJumpActivity$1 this$1) {
        this.arg$1 = this$1;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity$1 this$1) {
        return new TaskStepsJumpActivity$1$$Lambda$1(this$1);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity$1 this$1) {
        return new TaskStepsJumpActivity$1$$Lambda$1(this$1);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$onImageProcessed$174((Long) obj);
    }
}
