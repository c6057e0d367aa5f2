/*
 * Turns a click on any view it is attached to into a call to
 * TaskDetailActivity._lambda$initWidgets$278, passing that view along unchanged.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskDetailActivity$$Lambda$13 implements View.OnClickListener {

  /**
   * While a view holds this listener, the activity it names stays reachable through this field.
   */
  private final TaskDetailActivity activity;

  private TaskDetailActivity$$Lambda$13(TaskDetailActivity activity) {
    this.activity = activity;
  }

  private static View.OnClickListener newInstance(TaskDetailActivity activity) {
    return new TaskDetailActivity$$Lambda$13(activity);
  }

  public static View.OnClickListener lambdaFactory$(TaskDetailActivity activity) {
    return new TaskDetailActivity$$Lambda$13(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    activity._lambda$initWidgets$278(view);
  }
}
