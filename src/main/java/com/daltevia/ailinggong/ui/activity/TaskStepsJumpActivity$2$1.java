/*
 * Retake-photo choice for the second listener, TaskStepsJumpActivity$2: cancelPick does nothing,
 * while definePick starts photo taking again on that listener's activity with the current step's
 * force-camera flag.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

class TaskStepsJumpActivity$2$1 implements PickPhotoActivity.OnIsAgainPickPhoto {
    final TaskStepsJumpActivity$2 this$1;

    TaskStepsJumpActivity$2$1(TaskStepsJumpActivity$2 this$1) {
        this.this$1 = this$1;
    }

    public void cancelPick() {
    }

    public void definePick() {
        this.this$1.activity.onTakePhoto(this.this$1.activity.taskStep.isForceCamera());
    }
}
