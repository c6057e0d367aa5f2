/*
 * Receives each processed photo and branches on its clarity flag. With 0 the photo's local path is
 * appended to the result photo adapter. Then a 400 ms timer on the computation scheduler switches
 * to the main thread and scrolls the list to its last entry. With 1 the activity shows a not-clear
 * notice whose confirm action reopens capture. Any other value changes nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsCacheActivity2$1 implements PickPhotoActivity.OnImageProcessedListener {
    final TaskStepsCacheActivity2 activity;

    TaskStepsCacheActivity2$1(TaskStepsCacheActivity2 activity) {
        this.activity = activity;
    }

    public void onImageProcessed(Photo photo) {
        if (photo.getIsClarity() == 0) {
            // Adds the photo before the timer starts, so the later scroll target already includes
            // it.
            this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            // The scroll is delayed by 400 ms, and observeOn moves it onto the main thread because
            // RecyclerView must be touched there. Errors go to a handler that discards them.
            Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(TaskStepsCacheActivity2$1$$Lambda$1.lambdaFactory$(this), TaskStepsCacheActivity2$1$$Lambda$4.lambdaFactory$());
        } else if (photo.getIsClarity() == 1) {
            // The rejected photo's path goes to the notice, and the nested callback lets the user
            // retake with the current step's camera setting.
            this.activity.showPhotoNotLimpid(new TaskStepsCacheActivity2$1$1(this), photo.getNativePhotoPath());
        }
    }

    final void _lambda$onImageProcessed$244(Long aLong) {
        // Takes the adapter's count at the time the timer fires. With 3 photos it scrolls to
        // position 2, the newest entry.
        this.activity.rvResultPhotos.scrollToPosition(this.activity.resultPhotoAdapter.getItemCount() - 1);
    }

    /**
     * Empty on purpose for this flow: a failed timer only skips the scroll.
     */
    static void _lambda$onImageProcessed$245(Throwable e) {
    }
}
