package com.daltevia.ailinggong.ui.activity;

/**
 * Wraps the activity as an Action1 for step-photo completion. Each emitted value is cast to Long
 * and forwarded to onStepPhotoDone; an emission of another type fails with ClassCastException, and
 * a null element arrives as null.
 */
final class TaskStepsLastUploadActivityStepPhotoDoneAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityStepPhotoDoneAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityStepPhotoDoneAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object target) {
        activity.onStepPhotoDone((java.lang.Long) target);
    }
}
