/*
 * One shared, stateless error action: each Throwable is cast and passed to
 * TaskStepsJumpActivity$1._lambda$onImageProcessed$175, whose body is empty, so timer errors are
 * ignored.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsJumpActivity$1$$Lambda$2 implements Action1 {
    private static final TaskStepsJumpActivity$1$$Lambda$2 instance = new TaskStepsJumpActivity$1$$Lambda$2();

    private TaskStepsJumpActivity$1$$Lambda$2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        TaskStepsJumpActivity$1._lambda$onImageProcessed$175((Throwable) obj);
    }
}
