/*
 * Wraps the activity's onRenderCurrentStepRun as a Runnable, so it can be handed to anything that
 * takes one. Running it simply calls that method on the held activity.
 */
package com.daltevia.ailinggong.ui.activity;

final class RenderCurrentStepRunnable implements Runnable{
    private final TaskStepsCacheActivity activity;
  private RenderCurrentStepRunnable(TaskStepsCacheActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TaskStepsCacheActivity activity) {
    return new RenderCurrentStepRunnable(activity);
  }

  @Override
  public void run() {
    this.activity.onRenderCurrentStepRun();
  }
}
