/*
 * Reacts to a processed photo for TaskStepsJumpActivity by branching on its clarity flag. A value
 * of 0 adds the photo's local path to the result adapter, then waits 400 ms on the computation
 * scheduler and, back on the main thread, scrolls the result list to the end. A value of 1 shows
 * the unclear-photo prompt, with TaskStepsJumpActivity$1$1 as the retake choice, and any other
 * value does nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsJumpActivity$1 implements PickPhotoActivity.OnImageProcessedListener {
    final TaskStepsJumpActivity this$0;

    TaskStepsJumpActivity$1(TaskStepsJumpActivity this$0) {
        this.this$0 = this$0;
    }

    public void onImageProcessed(Photo photo) {
        if (photo.getIsClarity() == 0) {
            this.this$0.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(TaskStepsJumpActivity$1$$Lambda$1.lambdaFactory$(this), TaskStepsJumpActivity$1$$Lambda$2.lambdaFactory$());
        } else if (photo.getIsClarity() == 1) {
            this.this$0.showPhotoNotLimpid(new TaskStepsJumpActivity$1$1(this), photo.getNativePhotoPath());
        }
    }

    final void _lambda$onImageProcessed$174(Long aLong) {
        // After the add the last index is getItemCount() - 1, e.g. three photos give position 2,
        // the path just added.
        this.this$0.rvResultPhotos.scrollToPosition(this.this$0.resultPhotoAdapter.getItemCount() - 1);
    }

    static void _lambda$onImageProcessed$175(Throwable throwable) {
    }
}
