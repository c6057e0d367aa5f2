/*
 * Callback for the retake-photo prompt raised from TaskStepsJumpActivity2$2. Confirming starts a
 * new capture through the activity's onTakePhoto, and cancelling does nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

class TaskStepsJumpActivity2$2$1 implements PickPhotoActivity.OnIsAgainPickPhoto {
    final TaskStepsJumpActivity2$2 listener;

    TaskStepsJumpActivity2$2$1(TaskStepsJumpActivity2$2 listener) {
        this.listener = listener;
    }

    @Override
    public void definePick() {
        // The activity's taskStep is read at confirm time, so the flag comes from whichever step
        // is current then.
        this.listener.activity.onTakePhoto(this.listener.activity.taskStep.isForceCamera());
    }

    @Override
    public void cancelPick() {
    }
}
