package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

/**
 * Adapts the activity to the multiple-option view's selection callback. Each change forwards the
 * selected flag and the option's data string to onMultipleOptionSelected, so both selecting and
 * deselecting reach the activity, which has to keep track of which options are chosen.
 */
final class TaskStepsLastUploadActivityRenderMultipleOptionsListener implements TaskMOptionView.OnSelectedListener {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityRenderMultipleOptionsListener(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static TaskMOptionView.OnSelectedListener newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityRenderMultipleOptionsListener(activity);
    }

    public static TaskMOptionView.OnSelectedListener create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void onSelected(boolean selected, java.lang.String data) {
        activity.onMultipleOptionSelected(selected, data);
    }
}
