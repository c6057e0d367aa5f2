/*
 * Turns a click into a call to TaskDetailActivity._lambda$initWidgets$277 that carries a long
 * fixed when the listener is built, together with the clicked view.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final class TaskDetailActivity$$Lambda$12 implements View.OnClickListener {

  private final TaskDetailActivity activity;

  private final long value;

  private TaskDetailActivity$$Lambda$12(TaskDetailActivity activity, long value) {
    this.activity = activity;
    this.value = value;
  }

  private static View.OnClickListener newInstance(TaskDetailActivity activity, long value) {
    return new TaskDetailActivity$$Lambda$12(activity, value);
  }

  /**
   * The value cannot change after construction, so every click repeats it. For example, a listener
   * built with 42 calls _lambda$initWidgets$277(42, view) each time.
   */
  public static View.OnClickListener lambdaFactory$(TaskDetailActivity activity, long value) {
    return new TaskDetailActivity$$Lambda$12(activity, value);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    activity._lambda$initWidgets$277(value, view);
  }
}
