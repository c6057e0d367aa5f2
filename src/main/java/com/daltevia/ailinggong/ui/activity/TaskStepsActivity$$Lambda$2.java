/*
 * Receives the Uri of a processed image from PickPhotoActivity and forwards it to the activity's
 * _lambda$onActivityResult$263.
 */
package com.daltevia.ailinggong.ui.activity;

import android.net.Uri;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

final class TaskStepsActivity$$Lambda$2 implements PickPhotoActivity.OnImageProcessedListener {
    private final TaskStepsActivity activity;

    private TaskStepsActivity$$Lambda$2(TaskStepsActivity taskStepsActivity) {
        this.activity = taskStepsActivity;
    }

    private static PickPhotoActivity.OnImageProcessedListener get$Lambda(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$2(taskStepsActivity);
    }

    public static PickPhotoActivity.OnImageProcessedListener lambdaFactory$(TaskStepsActivity taskStepsActivity) {
        return new TaskStepsActivity$$Lambda$2(taskStepsActivity);
    }

    /**
     * Called once for each processed image. The Uri is not examined here, so null handling is left
     * to the activity method.
     */
    public void onImageProcessed(Uri uri) {
        this.activity._lambda$onActivityResult$263(uri);
    }
}
