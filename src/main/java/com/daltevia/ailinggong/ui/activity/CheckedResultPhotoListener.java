/*
 * Handles a photo returned by the pick-photo flow according to its clarity flag. A value of 0
 * appends the photo's local path to the activity's result photo adapter. A value of 1 shows the
 * not-clear prompt, whose confirm action starts another capture.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class CheckedResultPhotoListener implements PickPhotoActivity.OnImageProcessedListener {
    final TaskStepsCacheActivity activity;

    CheckedResultPhotoListener(TaskStepsCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageProcessed(Photo photo) {
        // Values other than 0 or 1 match neither branch, so the photo is neither added nor
        // prompted about.
        if(photo.getIsClarity() == 0) {
            this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            // scroll to the newly added photo after a short delay
            Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> activity.rvResultPhotos.scrollToPosition(activity.resultPhotoAdapter.getItemCount() - 1), throwable -> { });
        } else if(photo.getIsClarity() == 1) {
            // Cancelling does nothing, so the unclear photo is simply not added.
            this.activity.showPhotoNotLimpid(new PickPhotoActivity.OnIsAgainPickPhoto() {
                @Override
                public void cancelPick() {
                }

                @Override
                public void definePick() {
                    // Retakes the photo, passing the current step's force-camera flag on to the
                    // capture call.
                    activity.onTakePhoto(activity.taskStep.isForceCamera());
                }
            }, photo.getNativePhotoPath());
        }

    }
}
