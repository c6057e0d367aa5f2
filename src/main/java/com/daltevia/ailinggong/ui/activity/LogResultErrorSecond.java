/*
 * Stateless Rx error callback that casts the emitted object to Throwable and forwards it to the
 * activity's static logResultErrorSecond. create always returns the same shared instance.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class LogResultErrorSecond implements Action1{
  private static final LogResultErrorSecond instance = new LogResultErrorSecond();
    
      private LogResultErrorSecond() {
    
  }
  
  public static Action1 create() {
    return instance;
  }

  @Override
  public void call(Object o) {
    TaskStepsCacheActivity.logResultErrorSecond((Throwable) o);
  }
}
