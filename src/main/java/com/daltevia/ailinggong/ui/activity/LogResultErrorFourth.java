/*
 * Stateless Rx error callback that casts the emitted object to Throwable and forwards it to the
 * activity's static logResultErrorFourth. create always returns the same shared instance.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.functions.Action1;

final class LogResultErrorFourth implements Action1{
  private static final LogResultErrorFourth instance = new LogResultErrorFourth();
    
      private LogResultErrorFourth() {
    
  }
  
  public static Action1 create() {
    return instance;
  }

  @Override
  public void call(Object o) {
    TaskStepsCacheActivity.logResultErrorFourth((Throwable) o);
  }
}
