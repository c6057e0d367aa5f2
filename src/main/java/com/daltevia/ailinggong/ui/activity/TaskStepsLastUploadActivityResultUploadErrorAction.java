package com.daltevia.ailinggong.ui.activity;

/**
 * Singleton Action1 with no state that casts each error to Throwable for the activity's static
 * onResultUploadError. create always returns the one shared instance.
 */
final class TaskStepsLastUploadActivityResultUploadErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityResultUploadErrorAction instance = new TaskStepsLastUploadActivityResultUploadErrorAction();

    private TaskStepsLastUploadActivityResultUploadErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onResultUploadError((java.lang.Throwable) throwable);
    }
}
