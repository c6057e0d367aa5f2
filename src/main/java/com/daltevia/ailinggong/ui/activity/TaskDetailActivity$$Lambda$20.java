/*
 * Sends each change of a RadioGroup's checked button to
 * TaskDetailActivity._lambda$checkInTask$285, passing the group and the new checked id unchanged.
 */
package com.daltevia.ailinggong.ui.activity;

import android.widget.RadioGroup;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskDetailActivity$$Lambda$20 implements RadioGroup.OnCheckedChangeListener {

  private final TaskDetailActivity activity;

  private TaskDetailActivity$$Lambda$20(TaskDetailActivity activity) {
    this.activity = activity;
  }

  private static RadioGroup.OnCheckedChangeListener newInstance(TaskDetailActivity activity) {
    return new TaskDetailActivity$$Lambda$20(activity);
  }

  public static RadioGroup.OnCheckedChangeListener lambdaFactory$(TaskDetailActivity activity) {
    return new TaskDetailActivity$$Lambda$20(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    activity._lambda$checkInTask$285(group, checkedId);
  }
}
