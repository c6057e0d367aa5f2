/*
 * Routes each processed photo for the host screen: when its clarity value is 0 the path joins the
 * result list, which scrolls to it after a 400 ms timer; otherwise a prompt is shown with a
 * follow-up callback.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsJumpActivity$2
  implements PickPhotoActivity.OnImageProcessedListener
{
  /**
   * Host screen whose adapter, list and task step this listener reads.
   */
  final TaskStepsJumpActivity activity;
  
  TaskStepsJumpActivity$2(TaskStepsJumpActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onImageProcessed(Photo photo)
  {
    if (photo.getIsClarity() == 0)
    {
      this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
      // Scroll to the newly added photo once it is laid out; on failure fall back to taking a photo again
      Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
          aLong -> this.activity.rvResultPhotos.scrollToPosition(this.activity.resultPhotoAdapter.getItemCount() - 1),
          e -> this.activity.onTakePhoto(this.activity.taskStep.isForceCamera()));
      // Returning here keeps an added photo from also triggering the prompt.
      return;
    }
    // Any nonzero clarity value lands here, passing the photo path and a callback bound to this
    // listener.
    this.activity.showPhotoNotLimpid(new TaskStepsJumpActivity$2$1(this), photo.getNativePhotoPath());
  }
}
