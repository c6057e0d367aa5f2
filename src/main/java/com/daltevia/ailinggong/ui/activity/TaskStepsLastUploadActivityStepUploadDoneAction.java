package com.daltevia.ailinggong.ui.activity;

/**
 * Holds the activity and adapts it to an Action1 for step-upload completion. Each emitted value is
 * cast to Long and given to onStepUploadDone; a value of another type throws ClassCastException,
 * and a null element passes through as null.
 */
final class TaskStepsLastUploadActivityStepUploadDoneAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityStepUploadDoneAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityStepUploadDoneAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object result) {
        activity.onStepUploadDone((java.lang.Long) result);
    }
}
