/*
 * Retake callback for the second listener. Declining does nothing, and confirming reopens photo
 * capture for the activity.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

class TaskStepsCacheActivity2$2$1 implements PickPhotoActivity.OnIsAgainPickPhoto {
    final TaskStepsCacheActivity2$2 this$1;

    TaskStepsCacheActivity2$2$1(TaskStepsCacheActivity2$2 this$1) {
        this.this$1 = this$1;
    }

    public void cancelPick() {
    }

    public void definePick() {
        // Goes through this$1.this$0 to the activity and reads the current taskStep's force-camera
        // flag when the user confirms.
        this.this$1.this$0.onTakePhoto(this.this$1.this$0.taskStep.isForceCamera());
    }
}
