/*
 * Adapts an Rx success callback to the activity. Each emitted value is cast to Response and handed
 * to onFinishTaskResponse, so it must only be subscribed to a stream of Response values.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.response.Response;

import rx.functions.Action1;

final class FinishTaskAction implements Action1{
  private final TaskStepsCacheActivity activity;

  private FinishTaskAction(TaskStepsCacheActivity activity) {
    this.activity = activity;
  }
  
  public static Action1 create(TaskStepsCacheActivity activity) {
    return new FinishTaskAction(activity);
  }

  @Override
  public void call(Object o) {
    this.activity.onFinishTaskResponse((Response) o);
  }
}
