/*
 * Stateless Rx error callback that casts the emitted object to Throwable and forwards it to the
 * activity's static logResultError. create always returns the same shared instance.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class LogResultError implements Action1{
  private static final LogResultError instance = new LogResultError();
    
      private LogResultError() {
    
  }
  
  public static Action1 create() {
    return instance;
  }

  @Override
  public void call(Object o) {
    TaskStepsCacheActivity.logResultError((Throwable) o);
  }
}
