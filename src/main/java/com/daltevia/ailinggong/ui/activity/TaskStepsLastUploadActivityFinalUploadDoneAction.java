package com.daltevia.ailinggong.ui.activity;

/**
 * Holds a reference to the activity and adapts it to an RxJava Action1 for the final upload's
 * result. Each value is cast to Long and passed to onFinalUploadDone; a non-Long value throws
 * ClassCastException inside call.
 */
final class TaskStepsLastUploadActivityFinalUploadDoneAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityFinalUploadDoneAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityFinalUploadDoneAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object result) {
        activity.onFinalUploadDone((java.lang.Long) result);
    }
}
