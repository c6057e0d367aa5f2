/*
 * Stateless Rx error callback that casts the emitted object to Throwable and forwards it to the
 * activity's static logResultErrorThird. create always returns the same shared instance.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class LogResultErrorThird implements Action1{
  private static final LogResultErrorThird instance = new LogResultErrorThird();
    
      private LogResultErrorThird() {
    
  }
  
  public static Action1 create() {
    return instance;
  }

  @Override
  public void call(Object o) {
    TaskStepsCacheActivity.logResultErrorThird((Throwable) o);
  }
}
