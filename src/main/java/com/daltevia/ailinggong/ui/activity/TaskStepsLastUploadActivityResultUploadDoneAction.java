package com.daltevia.ailinggong.ui.activity;

/**
 * Captures the activity as an Action1 for result-upload completion. Each emitted value is cast to
 * Long and passed to onResultUploadDone; a non-Long value throws ClassCastException inside call,
 * and a null element passes through as null.
 */
final class TaskStepsLastUploadActivityResultUploadDoneAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityResultUploadDoneAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityResultUploadDoneAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object id) {
        activity.onResultUploadDone((java.lang.Long) id);
    }
}
