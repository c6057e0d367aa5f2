package com.daltevia.ailinggong.ui.activity;

/**
 * Runnable that calls afterRenderCurrentStep on the captured activity. It does nothing by itself;
 * the code that posts or schedules it decides when the call happens, for example after rendering
 * has been queued.
 */
final class TaskStepsLastUploadActivityRenderCurrentStepRunnable implements java.lang.Runnable {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityRenderCurrentStepRunnable(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static java.lang.Runnable newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityRenderCurrentStepRunnable(activity);
    }

    public static java.lang.Runnable create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void run() {
        activity.afterRenderCurrentStep();
    }
}
