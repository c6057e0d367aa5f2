package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Forwards each timer tick to scrollToLastItem on the captured listener. The tick
 * value is unused there; only its arrival matters.
 */
final class TaskStepsCacheActivity2$2$$Lambda$1 implements Action1 {
    private final TaskStepsCacheActivity2$2 arg$1;

    private TaskStepsCacheActivity2$2$$Lambda$1(TaskStepsCacheActivity2$2 taskStepsCacheActivity2$2) {
        this.arg$1 = taskStepsCacheActivity2$2;
    }

    private static Action1 get$Lambda(TaskStepsCacheActivity2$2 taskStepsCacheActivity2$2) {
        return new TaskStepsCacheActivity2$2$$Lambda$1(taskStepsCacheActivity2$2);
    }

    public static Action1 lambdaFactory$(TaskStepsCacheActivity2$2 taskStepsCacheActivity2$2) {
        return new TaskStepsCacheActivity2$2$$Lambda$1(taskStepsCacheActivity2$2);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1.scrollToLastItem((Long) obj);
    }
}
