/*
 * Handles each processed photo for the task-step screen. A clear photo is added to the result
 * photo list, and 400 ms later the list scrolls to its newest entry. An unclear photo opens a
 * retake prompt, whose confirm callback asks the activity for a new capture. The activity's
 * resultPhotoAdapter, rvResultPhotos and taskStep are read from the enclosing activity.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsJumpActivity2$1 implements PickPhotoActivity.OnImageProcessedListener {
    final TaskStepsJumpActivity2 activity;

    TaskStepsJumpActivity2$1(TaskStepsJumpActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onImageProcessed(Photo photo) {
        // 0: photo is clear enough to keep; 1: not clear, offer to take it again
        if (photo.getIsClarity() == 0) {
            // The local file path is added to the adapter, which makes it the last item that
            // scrollToLatestResult later moves to.
            this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            // The timer emits once after 400 ms on the computation scheduler. observeOn then moves
            // the scroll onto the Android main thread, where RecyclerView may be touched. Errors
            // go to ignoreError and are discarded.
            Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(TaskStepsJumpActivity2$1$$Lambda$1.lambdaFactory$(this), TaskStepsJumpActivity2$1$$Lambda$2.lambdaFactory$());
        } else if (photo.getIsClarity() == 1) {
            // The unclear photo's path goes with the prompt. Any clarity value other than 0 or 1
            // matches neither branch, and that photo is neither added nor prompted for.
            this.activity.showPhotoNotLimpid(new TaskStepsJumpActivity2$1$1(this), photo.getNativePhotoPath());
        }
    }

    final void scrollToLatestResult(Long t) {
        // Scrolls to the last adapter position, for example position 2 when three photos are held.
        // With an empty adapter the position would be -1.
        this.activity.rvResultPhotos.scrollToPosition(this.activity.resultPhotoAdapter.getItemCount() - 1);
    }

    static void ignoreError(Throwable error) {
    }
}
