package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.squareup.otto.Subscribe;

/**
 * 答题页（新上传流程）：承载 task-steps.js，用户命中 UserTagEnum.NEW_TASK_UPLOAD_PAGE 时由
 * TaskWebDetailActivity 以 "weex_data" 打开。页面事件与 TaskStepsWebActivity 相同；不同的是答题结果交给
 * TaskUploadCacheActivity（TaskOptionsManager 逐个上传文件后提交），录像时长经 AddVideoCallback 取得。
 * <p>
 * 其余（页面事件、录音、拍照、点击、TaskStepsNewWebActivity$$ViewInjector 所注入的字段）都继承自
 * TaskStepsWebActivity；本类只覆盖其钩子，权限经 TaskStepsNewWebActivityPermissionsDispatcher 分派。
 */
public class TaskStepsNewWebActivity extends TaskStepsWebActivity {

    /**
     * Subscribed again here: Otto looks for @Subscribe only on the registered object's own class.
     */
    @Subscribe
    @Override
    public void onTaskStepViewEvent(AppEvent.TaskStepViewEvent event) {
        super.onTaskStepViewEvent(event);
    }

    /**
     * There is no task extra: the page data comes only from "weex_data".
     */
    @Override
    protected String initDataWithoutWeexData(Bundle extras) {
        return null;
    }

    /**
     * There is no cache-dir extra: evidence always goes to the task's temporary folder.
     */
    @Override
    protected String requestedCacheDir() {
        return null;
    }

    @Override
    protected void openFloatRecordWithCheck(String stepId, String dir, EvidenceRequest request, boolean allowCrossSubject) {
        TaskStepsNewWebActivityPermissionsDispatcher.openFloatDalteviaRecordWithCheck(this, stepId, dir, request, allowCrossSubject);
    }

    @Override
    protected void openThroughRecordWithCheck(String missionId) {
        TaskStepsNewWebActivityPermissionsDispatcher.openBackgroundFloatRecordWithCheck(this, missionId);
    }

    @Override
    protected void dispatchPermissionsResult(int requestCode, int[] grantResults) {
        TaskStepsNewWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Hands over to TaskUploadCacheActivity; marketInfo goes in as an extra, after a whole-task
     * recording too.
     */
    @Override
    protected Intent uploadIntent(MiniTask miniTask, String resultJson, boolean throughRecord, String location,
                                  String duration, String interrupted, String outrange, String marketInfo) {
        Intent intent;
        if (throughRecord) {
            intent = TaskUploadCacheActivity.getRecordIntent(this, miniTask, location, duration, interrupted, outrange, "1");
        } else {
            intent = TaskUploadCacheActivity.getStartIntent(this, miniTask, resultJson, location, duration, interrupted, outrange);
        }
        if (StringUtil.isNotBlank(marketInfo)) {
            intent.putExtra(TaskUploadCacheViewModel.TASK_MARKET_INFO, marketInfo);
        }
        return intent;
    }

    /**
     * No result code of TaskUploadCacheActivity is read as a dropped cache: anything but RESULT_OK
     * shows the upload indicator.
     */
    @Override
    protected boolean isUploadCacheDropped(int resultCode) {
        return false;
    }

    /**
     * AddVideoCallback sends "addVideoPath" once the video's length is known.
     */
    @Override
    protected void onVideoTaken(String videoPath, String thumbnailPath) {
        SjMediaInfoUtil.getInstance().getVideoInfo(null, videoPath, new AddVideoCallback(this, videoPath, thumbnailPath));
    }
}
