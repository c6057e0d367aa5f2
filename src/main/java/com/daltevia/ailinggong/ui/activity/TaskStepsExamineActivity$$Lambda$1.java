package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

/**
 * Error callback for savePhoto. It hands the Throwable to onSaveError on the held activity.
 */
final /* synthetic */ class TaskStepsExamineActivity$$Lambda$1 implements Action1 {
    private final TaskStepsExamineActivity arg$1;

    private TaskStepsExamineActivity$$Lambda$1(TaskStepsExamineActivity taskStepsExamineActivity) {
        this.arg$1 = taskStepsExamineActivity;
    }

    private static Action1 get$Lambda(TaskStepsExamineActivity taskStepsExamineActivity) {
        return new TaskStepsExamineActivity$$Lambda$1(taskStepsExamineActivity);
    }

    /**
     * Each call creates a new instance that holds a reference to the given activity.
     */
    public static Action1 lambdaFactory$(TaskStepsExamineActivity taskStepsExamineActivity) {
        return new TaskStepsExamineActivity$$Lambda$1(taskStepsExamineActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onSaveError((Throwable) obj);
    }
}
