package com.daltevia.ailinggong.ui.activity;

/**
 * Captures the activity and exposes it as an Action1. Each emitted value is cast to Long and
 * forwarded to onNestedDone; a value of another type throws ClassCastException, and a null element
 * arrives as null.
 */
final class TaskStepsLastUploadActivityNestedDoneAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityNestedDoneAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityNestedDoneAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object target) {
        activity.onNestedDone((java.lang.Long) target);
    }
}
