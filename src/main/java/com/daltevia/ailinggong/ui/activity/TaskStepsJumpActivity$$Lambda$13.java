/*
 * An RxJava Action1 bound to a TaskStepsJumpActivity: each emitted item is cast to Response and
 * handed to _lambda$finishTask$189, so an item of any other type fails with ClassCastException at
 * the cast.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.response.Response;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsJumpActivity$$Lambda$13 implements Action1 {
    private final TaskStepsJumpActivity arg$1;

    private TaskStepsJumpActivity$$Lambda$13(TaskStepsJumpActivity this$0) {
        this.arg$1 = this$0;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$13(this$0);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity this$0) {
        return new TaskStepsJumpActivity$$Lambda$13(this$0);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1._lambda$finishTask$189((Response) obj);
    }
}
