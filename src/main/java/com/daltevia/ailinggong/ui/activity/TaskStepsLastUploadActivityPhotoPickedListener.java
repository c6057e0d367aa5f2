package com.daltevia.ailinggong.ui.activity;

import android.net.Uri;

import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

/**
 * Bridges the photo picker's image-processed callback to this activity. Each processed image Uri
 * goes straight to onPhotoPicked, with no checks or copying in between. Registering this listener
 * rather than the replace variant decides which activity method receives the picked image.
 */
final class TaskStepsLastUploadActivityPhotoPickedListener implements PickPhotoActivity.OnImageProcessedListener {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityPhotoPickedListener(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static PickPhotoActivity.OnImageProcessedListener newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityPhotoPickedListener(activity);
    }

    public static PickPhotoActivity.OnImageProcessedListener create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void onImageProcessed(Uri image) {
        activity.onPhotoPicked(image);
    }
}
