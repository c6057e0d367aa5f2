package com.daltevia.ailinggong.ui.activity;

/**
 * Shared Action1 with no captured state that passes each error, cast to Throwable, to the
 * activity's static onStepUploadError. create always returns that one instance.
 */
final class TaskStepsLastUploadActivityStepUploadErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityStepUploadErrorAction instance = new TaskStepsLastUploadActivityStepUploadErrorAction();

    private TaskStepsLastUploadActivityStepUploadErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onStepUploadError((java.lang.Throwable) throwable);
    }
}
