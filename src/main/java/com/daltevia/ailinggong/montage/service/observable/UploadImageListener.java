/*
 * Receives the result of one asynchronous frame-image upload and turns it into progress,
 * completion or failure on the shared emitter. On success it raises the owning video's completed
 * count, emits a progress snapshot of the whole list, and runs onComplete once every video's
 * completed count equals its total. Every failure callback funnels into one handler that logs,
 * counts a failure, empties the client's async queue, sets the shared stop flag and signals the
 * error. The willStop flag is the same object the producer loop checks before saving each next
 * frame, so one failure halts further uploads.
 */
package com.daltevia.ailinggong.montage.service.observable;

import android.util.Log;

import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;
import com.baidu.ai.imagestitch.StitchTask;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.daltevia.ailinggong.montage.model.Video;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadImageListener implements IApiResponseListener<CommonStitchResponse> {

    private StitchTask client;
    private io.reactivex.ObservableEmitter<VideoUploadProcess> emitter;
    private List<Video> videoList;
    private Video video;
    private Runnable onComplete;
    private AtomicBoolean willStop;

    public UploadImageListener(StitchTask client, io.reactivex.ObservableEmitter<VideoUploadProcess> emitter, List<Video> videoList, Video video, Runnable onComplete, AtomicBoolean willStop) {
        this.client = client;
        this.emitter = emitter;
        this.videoList = videoList;
        this.video = video;
        this.onComplete = onComplete;
        this.willStop = willStop;
    }

    @Override
    public void onSdkResponse(CommonStitchResponse commonStitchResponse, String s) {
        // Counting first matters: checkComplete reads these counters, so the increment must land
        // before the check or the last upload would never trigger completion.
        video.incrCompleteImageNum();
        emitter.onNext(new VideoUploadProcess(videoList));
        checkComplete();
    }

    @Override
    public void onHttpStatusException(HttpStatusException e, String s) {
        onException(e);
    }

    @Override
    public void onIOException(IOException e, String s) {
        onException(e);
    }

    @Override
    public void onApiRequestException(ApiRequestException e, String s) {
        onException(e);
    }

    @Override
    public void onApiResponseException(ApiResponseException e, String s) {
        onException(e);
    }

    @Override
    public void onUnexpectedException(Exception e, String s) {
        onException(e);
    }

    @Override
    public boolean retry(CommonStitchResponse commonStitchResponse) {
        // Returning false means a failed upload is never retried here; it goes straight to the
        // error path instead.
        return false;
    }

    private void onException(Exception e) {
        Log.e("UploadImageListener", e.getClass().getSimpleName() + " , " + e.getMessage(), e);
        video.incrFailedImageNum();
        // Pending uploads are dropped so frames queued after the failure are not sent.
        client.clearAysncQueue();
        willStop.set(true);
        // tryOnError is used so a second failing upload, arriving after the stream has already
        // terminated, does not throw.
        emitter.tryOnError(e);
    }

    private void checkComplete() {
        // Scans every video, not just this one; a single video with, for example, 29 of 30 frames
        // done stops the scan, so onComplete waits for the last outstanding frame of any row.
        for (Video video : videoList) {
            if (video.getTotalImageNum() != video.getCompleteImageNum()) {
                return;
            }
        }
        onComplete.run();
    }

    public boolean willStop() {
        return willStop.get();
    }
}
