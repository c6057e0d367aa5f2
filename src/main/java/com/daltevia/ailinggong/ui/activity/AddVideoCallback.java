/*
 * Handles the media info reported for a picked video file and, if the activity's mWXSDKInstance
 * exists, sends the file path, thumbnail and duration to it as one ResultVideo. The duration is
 * cut to whole seconds, so 90500 ms becomes 90.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;

import java.util.HashMap;
import java.util.Map;

class AddVideoCallback extends SjMediaInfoUtil.MediaInfoCallback<Object> {
    final TaskStepsNewWebActivity activity;
    final String filePath;
    final String thumbnail;

    AddVideoCallback(TaskStepsNewWebActivity activity, String filePath, String thumbnail) {
        this.activity = activity;
        this.filePath = filePath;
        this.thumbnail = thumbnail;
    }

    @Override
    public void onVideoInfo(Object videoInfo, long duration, boolean noAudio) {
        super.onVideoInfo(videoInfo, duration, noAudio);

        // With no instance there is nothing to refresh, so the info is dropped and no error is
        // raised.
        if (activity.mWXSDKInstance != null) {
            Map<String, Object> renderData = new HashMap<>();
            ResultVideo resultVideo = new ResultVideo();
            resultVideo.setVideoUrl(filePath);
            resultVideo.setThumbUrl(thumbnail);
            // duration arrives in milliseconds
            resultVideo.setDuration((int) (duration / 1000));

            // The receiving side reads the video under the key addVideoPath, so both sides must
            // use the same key.
            renderData.put("addVideoPath", resultVideo);
            activity.mWXSDKInstance.refreshInstance(renderData);
        }
    }
}
