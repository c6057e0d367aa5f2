package com.daltevia.ailinggong.ui.activity;

/**
 * Stateless RxJava Action1 that casts each error to Throwable and hands it to the activity's
 * static onDeferredError. It holds no state, so create always returns the single shared instance.
 */
final class TaskStepsLastUploadActivityDeferredErrorAction implements rx.functions.Action1 {
    private final static TaskStepsLastUploadActivityDeferredErrorAction instance = new TaskStepsLastUploadActivityDeferredErrorAction();

    private TaskStepsLastUploadActivityDeferredErrorAction() {
    }

    public static rx.functions.Action1 create() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        TaskStepsLastUploadActivity.onDeferredError((java.lang.Throwable) throwable);
    }
}
