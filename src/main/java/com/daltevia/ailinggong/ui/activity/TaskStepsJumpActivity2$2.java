/*
 * Handles the result of processing a picked photo for TaskStepsJumpActivity2 by branching on the
 * photo's clarity flag. A clarity of 0 adds the photo path to the result adapter and, after a 400
 * ms timer, scrolls the result list to its last item on the main thread. A clarity of 1 asks the
 * activity to show its not-clear prompt for that path, with a listener built from this instance,
 * and any other value does nothing.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TaskStepsJumpActivity2$2
    implements PickPhotoActivity.OnImageProcessedListener
{
    final TaskStepsJumpActivity2 activity;

    TaskStepsJumpActivity2$2(TaskStepsJumpActivity2 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onImageProcessed(Photo photo)
    {
        if (photo.getIsClarity() == 0)
        {
            this.activity.resultPhotoAdapter.addPath(photo.getNativePhotoPath());
            Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation()).
            	observeOn(AndroidSchedulers.mainThread()).
            	subscribe(TaskStepsJumpActivity2$2$$Lambda$1.lambdaFactory$(this), TaskStepsJumpActivity2$2$$Lambda$2.lambdaFactory$());
        }
        while (photo.getIsClarity() != 1) {
        	return;
        }
        this.activity.showPhotoNotLimpid(new TaskStepsJumpActivity2$2$1(this), photo.getNativePhotoPath());
    }
    
    // Scrolls to the newest result photo after the delay
    final void _lambda$onImageProcessed$88(Long whatever) {
    	// getItemCount() - 1 is the newest position, so with 3 photos in the adapter the list
    	// scrolls to index 2.
    	this.activity.rvResultPhotos.scrollToPosition(this.activity.resultPhotoAdapter.getItemCount() - 1);
    }
    
    static void _lambda$onImageProcessed$89(Throwable t) {
    	
    }
}
