package com.daltevia.ailinggong.ui.activity;

/**
 * Adapts the activity into an RxJava Action1 for the finish-task request's reply. Each emitted
 * object is cast to the app's net Response type and given to onFinishTaskResponse, so a stream
 * that emits any other type fails with ClassCastException here.
 */
final class TaskStepsLastUploadActivityFinishTaskAction implements rx.functions.Action1 {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityFinishTaskAction(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static rx.functions.Action1 newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityFinishTaskAction(activity);
    }

    public static rx.functions.Action1 create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void call(Object resp) {
        activity.onFinishTaskResponse((com.daltevia.ailinggong.net.response.Response) resp);
    }
}
