package com.daltevia.ailinggong.ui.activity;

/**
 * Shared, stateless Action1 that casts each error to Throwable and forwards it to the activity's
 * static onNestedError. create hands out the same instance every time.
 */
final class TaskStepsLastUploadActivityNestedErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityNestedErrorAction instance = new TaskStepsLastUploadActivityNestedErrorAction();

    private TaskStepsLastUploadActivityNestedErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onNestedError((java.lang.Throwable) throwable);
    }
}
