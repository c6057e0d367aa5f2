package com.daltevia.ailinggong.ui.activity;

/**
 * Stateless Action1 that forwards each error, cast to Throwable, to the activity's static
 * onStepPhotoError. create returns the same instance each time.
 */
final class TaskStepsLastUploadActivityStepPhotoErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityStepPhotoErrorAction instance = new TaskStepsLastUploadActivityStepPhotoErrorAction();

    private TaskStepsLastUploadActivityStepPhotoErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onStepPhotoError((java.lang.Throwable) throwable);
    }
}
