/*
 * Appends every processed photo's local path to the activity's result photo adapter, without
 * checking its clarity. After a 400 ms computation timer, it scrolls the result list to its last
 * item on the main thread. The item count is read when the timer fires, and any timer error is
 * ignored.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class ResultPhotoListener implements PickPhotoActivity.OnImageProcessedListener {
    final TaskStepsCacheActivity activity;

    ResultPhotoListener(TaskStepsCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageProcessed(Photo photo) {
        this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
        // scroll to the newly added photo after a short delay
        Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> activity.rvResultPhotos.scrollToPosition(activity.resultPhotoAdapter.getItemCount() - 1), throwable -> { });
    }
}
