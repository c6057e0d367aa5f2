/*
 * Rx callback that casts each emitted value to Long and passes it to the activity's
 * scrollResultPhotosOnResultThird; a non-Long value fails the cast. Each create call builds a new
 * instance bound to the given activity.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class ScrollResultPhotosOnResultThird implements Action1{
  private final TaskStepsCacheActivity activity;
    
      private ScrollResultPhotosOnResultThird(TaskStepsCacheActivity activity) {
    this.activity = activity;
  }
  
  public static Action1 create(TaskStepsCacheActivity activity) {
    return new ScrollResultPhotosOnResultThird(activity);
  }

  @Override
  public void call(Object o) {
    activity.scrollResultPhotosOnResultThird((Long) o);
  }
}
