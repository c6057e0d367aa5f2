package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskOptionView;

/**
 * Adapts the activity to the single-option view's OnSelectedListener. Each callback passes the
 * selected flag and the option's data string unchanged to onOptionSelected, so deselection events
 * reach the activity as well as selections.
 */
final class TaskStepsLastUploadActivityRenderOptionsListener implements TaskOptionView.OnSelectedListener {
    private final TaskStepsLastUploadActivity activity;

    private TaskStepsLastUploadActivityRenderOptionsListener(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        this.activity = activity;
    }

    private static TaskOptionView.OnSelectedListener newInstance(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return new TaskStepsLastUploadActivityRenderOptionsListener(activity);
    }

    public static TaskOptionView.OnSelectedListener create(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity activity) {
        return newInstance(activity);
    }

    @Override
    public void onSelected(boolean selected, java.lang.String data) {
        activity.onOptionSelected(selected, data);
    }
}
