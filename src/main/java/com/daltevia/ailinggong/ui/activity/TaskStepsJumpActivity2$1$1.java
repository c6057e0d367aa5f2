/*
 * Callback for the retake-photo prompt. Confirming starts a new capture through the activity's
 * onTakePhoto, and cancelling does nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

class TaskStepsJumpActivity2$1$1 implements PickPhotoActivity.OnIsAgainPickPhoto {
    final TaskStepsJumpActivity2$1 listener;

    TaskStepsJumpActivity2$1$1(TaskStepsJumpActivity2$1 listener) {
        this.listener = listener;
    }

    @Override
    public void definePick() {
        // The activity's taskStep is read when the prompt is confirmed, not when this callback was
        // created, so the current step's isForceCamera flag is used.
        this.listener.activity.onTakePhoto(this.listener.activity.taskStep.isForceCamera());
    }

    @Override
    public void cancelPick() {
    }
}
