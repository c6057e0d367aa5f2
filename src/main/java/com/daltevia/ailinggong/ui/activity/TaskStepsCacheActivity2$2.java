/*
 * Handles a processed photo for TaskStepsCacheActivity2. A photo whose getIsClarity() is 0 is
 * appended to the result adapter, and the list scrolls to its end after a 400 ms delay. A value of
 * 1 shows the activity's not-clear prompt for that path, and any other value does nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsCacheActivity2$2 implements PickPhotoActivity.OnImageProcessedListener {
    final /* synthetic */ TaskStepsCacheActivity2 this$0;

    TaskStepsCacheActivity2$2(TaskStepsCacheActivity2 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onImageProcessed(Photo photo) {
        if (photo.getIsClarity() == 0) {
            this.this$0.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            // The timer runs on the computation scheduler, but its tick is observed on the main
            // thread, because the scroll touches a view.
            Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(TaskStepsCacheActivity2$2$$Lambda$1.lambdaFactory$(this), TaskStepsCacheActivity2$2$$Lambda$2.lambdaFactory$());
        } else if (photo.getIsClarity() == 1) {
            this.this$0.showPhotoNotLimpid(new TaskStepsCacheActivity2$2$1(this), photo.getNativePhotoPath());
        }
    }

    final void scrollToLastItem(Long along) {
        // Scrolls to count minus one, so with 3 items it scrolls to position 2. The Long emitted
        // by the timer is not used.
        this.this$0.rvResultPhotos.scrollToPosition(this.this$0.resultPhotoAdapter.getItemCount() - 1);
    }

    /**
     * The body is empty, so an error passed here is dropped instead of reaching the subscriber's
     * default error path.
     */
    static void ignoreError(Throwable throwable) {
    }
}
