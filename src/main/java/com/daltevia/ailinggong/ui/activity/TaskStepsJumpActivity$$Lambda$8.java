/*
 * Action1 bound to a TaskStepsJumpActivity that casts each emitted value to Long and forwards it
 * to _lambda$onActivityResult$184; a null item passes through the cast as null, while a non-Long
 * item throws ClassCastException.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsJumpActivity$$Lambda$8 implements Action1 {
    private final TaskStepsJumpActivity arg$1;

    private TaskStepsJumpActivity$$Lambda$8(TaskStepsJumpActivity this$0) {
        this.arg$1 = this$0;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$8(this$0);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$8(this$0);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$onActivityResult$184((Long) obj);
    }
}
