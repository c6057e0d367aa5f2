/*
 * Stateless Action1 held as one shared instance that every lambdaFactory$ call returns; each call
 * casts its argument to Throwable and passes it to the static _lambda$onActivityResult$183.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class TaskStepsJumpActivity$$Lambda$7 implements Action1 {
    private static final TaskStepsJumpActivity$$Lambda$7 instance = new TaskStepsJumpActivity$$Lambda$7();

    private TaskStepsJumpActivity$$Lambda$7() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        TaskStepsJumpActivity._lambda$onActivityResult$183((Throwable) obj);
    }
}
