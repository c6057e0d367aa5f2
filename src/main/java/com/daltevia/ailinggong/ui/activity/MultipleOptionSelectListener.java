/*
 * Bridges a multi-option widget's selection events to the activity's onMultipleOptionSelected. It
 * passes along the selected flag and option id, tagged with the TaskStep captured at creation.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.ui.widget.TaskMOptionView;

final class MultipleOptionSelectListener implements TaskMOptionView.OnSelectedListener{
      private final TaskStepsCacheActivity activity;
      /**
       * Fixed for the listener's lifetime, so every event it reports is attributed to this one
       * step.
       */
      private final TaskStep step;

  private MultipleOptionSelectListener(TaskStepsCacheActivity activity,  TaskStep step) {
    this.activity = activity;
    this.step = step;
  }

  public static TaskMOptionView.OnSelectedListener create(TaskStepsCacheActivity activity,  TaskStep step) {
    return new MultipleOptionSelectListener(activity, step);
  }

  @Override
  public void onSelected(boolean selected, String id) {
    this.activity.onMultipleOptionSelected(step, selected, id);
  }
}
