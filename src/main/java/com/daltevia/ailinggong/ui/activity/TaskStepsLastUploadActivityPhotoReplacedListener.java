package com.daltevia.ailinggong.ui.activity;

import android.net.Uri;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

/**
 * Same bridge as the picked-photo listener, but each processed image Uri goes to onPhotoReplaced
 * instead. The two classes differ only in that target method, so the listener handed to the picker
 * is the only thing that routes an image into the replace path.
 */
final class TaskStepsLastUploadActivityPhotoReplacedListener implements PickPhotoActivity.OnImageProcessedListener {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityPhotoReplacedListener(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static PickPhotoActivity.OnImageProcessedListener newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityPhotoReplacedListener(activity);
    }

    public static PickPhotoActivity.OnImageProcessedListener create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void onImageProcessed(Uri image) {
        activity.onPhotoReplaced(image);
    }
}
