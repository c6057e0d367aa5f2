package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Scrolls the second listener's activity to the photo just added on each timer tick, as that
 * listener's own tick handler does, holding the listener until called.
 */
final class TaskStepsJumpActivity$2$$Lambda$1 implements Action1 {
    private final TaskStepsJumpActivity$2 arg$1;

    private TaskStepsJumpActivity$2$$Lambda$1(TaskStepsJumpActivity$2 this$1) {
        this.arg$1 = this$1;
    }

    private static Action1 get$Lambda(TaskStepsJumpActivity$2 this$1) {
        return new TaskStepsJumpActivity$2$$Lambda$1(this$1);
    }

    public static Action1 lambdaFactory$(TaskStepsJumpActivity$2 this$1) {
        return new TaskStepsJumpActivity$2$$Lambda$1(this$1);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1.activity.rvResultPhotos.scrollToPosition(this.arg$1.activity.resultPhotoAdapter.getItemCount() - 1);
    }
}
