/*
 * Provides an RxJava OnSubscribe that, on each subscription, hands its File and the subscriber to
 * the static TaskDetailActivity._lambda$deleteTaskCache$269. It holds no activity reference.
 */
package com.daltevia.ailinggong.ui.activity;

import java.io.File;
import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.Subscriber;

final class TaskDetailActivity$$Lambda$4 implements Observable.OnSubscribe {

  private final File file;

  private TaskDetailActivity$$Lambda$4(File file) {
    this.file = file;
  }

  private static Observable.OnSubscribe newInstance(File file) {
    return new TaskDetailActivity$$Lambda$4(file);
  }

  public static Observable.OnSubscribe lambdaFactory$(File file) {
    return new TaskDetailActivity$$Lambda$4(file);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object subscriber) {
    TaskDetailActivity._lambda$deleteTaskCache$269(file, (Subscriber) subscriber);
  }
}
