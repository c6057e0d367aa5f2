/*
 * Forwards single-option widget selection events, with the selected flag and option id unchanged,
 * to the activity's onOptionSelected. Unlike the multi-option listener, it carries no step
 * reference.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.widget.TaskOptionView;

final class OptionSelectListener implements TaskOptionView.OnSelectedListener{
      private final TaskStepsCacheActivity activity;

  private OptionSelectListener(TaskStepsCacheActivity activity) {
    this.activity = activity;
  }

  public static TaskOptionView.OnSelectedListener create(TaskStepsCacheActivity activity) {
    return new OptionSelectListener(activity);
  }

  @Override
  public void onSelected(boolean selected, String id) {
    this.activity.onOptionSelected(selected, id);
  }
}
