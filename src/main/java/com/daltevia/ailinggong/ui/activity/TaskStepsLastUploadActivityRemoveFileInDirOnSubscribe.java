package com.daltevia.ailinggong.ui.activity;

import rx.Observable;

/**
 * Observable.OnSubscribe that keeps a directory path string. On each subscription it passes that
 * path and the subscriber to the activity's static onSubscribeRemoveFileInDir. Every new
 * subscriber runs that work again.
 */
final class TaskStepsLastUploadActivityRemoveFileInDirOnSubscribe implements Observable.OnSubscribe {
    private final String dir;

    private TaskStepsLastUploadActivityRemoveFileInDirOnSubscribe(java.lang.String dir) {
        this.dir = dir;
    }

    private static Observable.OnSubscribe newInstance(java.lang.String dir) {
        return new TaskStepsLastUploadActivityRemoveFileInDirOnSubscribe(dir);
    }

    public static Observable.OnSubscribe create(java.lang.String dir) {
        return newInstance(dir);
    }

    @Override
    public void call(Object subscriber) {
        TaskStepsLastUploadActivity.onSubscribeRemoveFileInDir(dir, (rx.Subscriber) subscriber);
    }
}
