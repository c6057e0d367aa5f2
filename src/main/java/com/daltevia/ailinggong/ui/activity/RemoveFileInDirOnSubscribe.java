/*
 * Defers the activity's static removeFileInDir until an Observable built from this is subscribed.
 * The directory path is fixed at creation, and each subscriber is passed through to that method
 * along with the path.
 */
package com.daltevia.ailinggong.ui.activity;

import rx.Observable;
import rx.Subscriber;

final class RemoveFileInDirOnSubscribe implements Observable.OnSubscribe{
  private final String path;
  private RemoveFileInDirOnSubscribe(String path) {
    this.path = path;
  }

  public static Observable.OnSubscribe create(String path) {
    return new RemoveFileInDirOnSubscribe(path);
  }

  @Override
  public void call(Object o) {
    TaskStepsCacheActivity.removeFileInDir(path, (Subscriber) o);
  }
}
