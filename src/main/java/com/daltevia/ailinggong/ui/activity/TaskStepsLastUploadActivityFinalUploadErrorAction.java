package com.daltevia.ailinggong.ui.activity;

/**
 * Stateless Action1 that passes each Throwable to the activity's static onFinalUploadError.
 * Because nothing is captured, create returns one shared instance instead of allocating a new one.
 */
final class TaskStepsLastUploadActivityFinalUploadErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityFinalUploadErrorAction instance = new TaskStepsLastUploadActivityFinalUploadErrorAction();

    private TaskStepsLastUploadActivityFinalUploadErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onFinalUploadError((java.lang.Throwable) throwable);
    }
}
