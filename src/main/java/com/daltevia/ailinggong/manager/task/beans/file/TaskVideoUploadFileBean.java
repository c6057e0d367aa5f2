/*
 * Converts video step data both ways between the local upload beans and the server models.
 * localToOnLineData flattens the local list, where a video's thumbnail may be a separate bean
 * tagged VIDEO_THUMB and linked by mainVideoFileId, into SellersVideo and ResultVideo lists.
 * onLineToLocalData goes the other way: it probes each server video for its duration and runs it
 * through the base upload conversion. It then pairs the video with a new thumbnail bean and counts
 * it in a shared counter. Once every video has reported, the combined list is written to the local
 * step and the caller is notified.
 */
package com.daltevia.ailinggong.manager.task.beans.file;

import com.google.gson.Gson;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataAllCallback;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.SellersVideo;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 视频类型的上传控件
 */
public class TaskVideoUploadFileBean extends TaskUploadFileBean {
    private final static String TAG = "TaskVideoUploadFileBean";
    // 缩略图所属视频的 fileId
    private String mainVideoFileId;
    // 视频时长（毫秒）
    private long duration;
    /**
     * Sent to the server as the durationNotmet flag of each ResultVideo built from this bean.
     */
    private boolean durationNotMet;
    /**
     * Thumbnail data carried on a main video bean; when thumbUrl is already a network URL,
     * localToOnLineData uses these instead of searching for a separate VIDEO_THUMB bean.
     */
    private String thumbLocalPath;
    private String thumbUrl;

    public void setMainVideoFileId(String mainVideoFileId) {
        this.mainVideoFileId = mainVideoFileId;
    }

    public String getMainVideoFileId() {
        return mainVideoFileId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDurationNotMet() {
        return durationNotMet;
    }

    public void setDurationNotMet(boolean durationNotMet) {
        this.durationNotMet = durationNotMet;
    }

    public String getThumbLocalPath() {
        return thumbLocalPath;
    }

    public void setThumbLocalPath(String thumbLocalPath) {
        this.thumbLocalPath = thumbLocalPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Sets videoList and videos on onLineUploadData from the local step; a null local list returns
     * early and leaves both server lists untouched, while an empty one yields two empty lists.
     */
    public static void localToOnLineData(TaskStepResult onLineUploadData, TaskStepDataBean localStepData) {
        List<TaskVideoUploadFileBean> localVideoList = localStepData.getVideoList();
        if (localVideoList == null) {
            return;
        }
        SjLogUtil.d(TAG, "localToOnLineData: localSize=" + localVideoList.size());
        List<SellersVideo> remoteVideoList = new ArrayList<>();
        List<ResultVideo> resultVideoList = new ArrayList<>();
        // First pass collects the thumbnail beans so the second pass can pair them with their main
        // videos whatever their order in the list.
        List<TaskVideoUploadFileBean> thumbVideoList = new ArrayList<>();
        for (TaskVideoUploadFileBean videoBean : localVideoList) {
            if (videoBean != null && Objects.equals(videoBean.getUploadType(), FileUploadTypeEnum.VIDEO_THUMB.name())) {
                thumbVideoList.add(videoBean);
            }
        }
        for (TaskVideoUploadFileBean mainVideoBean : localVideoList) {
            if (mainVideoBean == null) {
                continue;
            }
            // Thumbnail beans never become entries of their own; they only supply thumb fields to
            // their main video.
            if (Objects.equals(mainVideoBean.getUploadType(), FileUploadTypeEnum.VIDEO_THUMB.name())) {
                continue;
            }
            SellersVideo video = new SellersVideo();
            video.setStepId(mainVideoBean.getStepId());
            video.setReplenish(mainVideoBean.isReplenish());
            video.setReview(mainVideoBean.isReview());
            video.setLocalPath(mainVideoBean.getLocalPath());
            video.setVideoUrl(mainVideoBean.getRemoteUrl());
            // A bean that already holds a network thumbnail URL uses its own thumb fields;
            // otherwise the first thumbnail bean whose mainVideoFileId equals this video's fileId
            // supplies them, and with no match the thumb fields stay unset.
            if (mainVideoBean.checkIsNetUrl(mainVideoBean.getThumbUrl())) {
                video.setThumbUrl(mainVideoBean.getThumbUrl());
                video.setThumbLocalPath(mainVideoBean.getThumbLocalPath());
            } else {
                for (TaskVideoUploadFileBean thumbVideoBean : thumbVideoList) {
                    if (Objects.equals(thumbVideoBean.getMainVideoFileId(), mainVideoBean.getFileId())) {
                        video.setThumbUrl(thumbVideoBean.getRemoteUrl());
                        video.setThumbLocalPath(thumbVideoBean.getLocalPath());
                        break;
                    }
                }
            }
            remoteVideoList.add(video);
            // ResultVideo reuses the URLs just resolved for the SellersVideo, so both lists hold
            // the same video and thumbnail at each position.
            ResultVideo videoResult = new ResultVideo();
            videoResult.setVideoUrl(video.getVideoUrl());
            videoResult.setThumbUrl(video.getThumbUrl());
            // Milliseconds to whole seconds, truncating: 65900 ms becomes 65.
            videoResult.setDuration((int) (mainVideoBean.getDuration() / 1000));
            videoResult.setDurationNotmet(mainVideoBean.isDurationNotMet());
            videoResult.setStepId(mainVideoBean.getStepId());
            resultVideoList.add(videoResult);
            SjLogUtil.d(TAG,
                    "localToOnLineData: map" +
                            " localPath=" + mainVideoBean.getLocalPath() +
                            " remoteUrl=" + mainVideoBean.getRemoteUrl() +
                            " durationMs=" + mainVideoBean.getDuration());
        }
        onLineUploadData.setVideoList(remoteVideoList);
        onLineUploadData.setVideos(resultVideoList);
    }

    /**
     * 在线转本地数据
     *
     * @param task             任务
     * @param stepIndex        控件序号
     * @param netData          在线数据
     * @param uploadStepData   上传的数据样例
     * @param localStepData    转换的目标数据
     * @param onLineToLocalAll 总完成回调
     */
    public static void onLineToLocalData(
            MiniTask task, int stepIndex, TaskStepResult netData,
            TaskStepDataBean uploadStepData, TaskStepDataBean localStepData,
            OnLineToLocalDataAllCallback<TaskVideoUploadFileBean> onLineToLocalAll) {
        // Shared by every per-video callback; holds each main video bean and, as items finish,
        // their thumbnail beans appended after them.
        final List<TaskVideoUploadFileBean> mainFileBeanList = new ArrayList<>();
        // Existing upload records of any video type, passed down to every base conversion call for
        // videos and thumbnails.
        final List<TaskUploadFileBean> fileBeanList = getFileList(uploadStepData, FileUploadTypeEnum.VIDEO_ALL);
        final int totalCount;
        // videoList takes priority over videos; the count must come from the same list the loop
        // below walks, because sumCallback waits for exactly that many completions, e.g. 3
        // SellersVideo and 5 ResultVideo entries give totalCount 3.
        if (Objects.nonNull(netData.getVideoList()) && !netData.getVideoList().isEmpty()) {
            totalCount = netData.getVideoList().size();
        } else if (Objects.nonNull(netData.getVideos()) && !netData.getVideos().isEmpty()) {
            totalCount = netData.getVideos().size();
        } else {
            totalCount = 0;
        }
        SjLogUtil.d(TAG, "onLineToLocalData: stepIndex=" + stepIndex + " remoteSize=" + totalCount);
        // With nothing to convert the caller gets an empty list at once, and localStepData keeps
        // its previous video list.
        if (totalCount == 0) {
            if (Objects.nonNull(onLineToLocalAll)) {
                onLineToLocalAll.finish(mainFileBeanList);
            }
            return;
        }
        // One-element array so the lambdas can increment a count shared across all items.
        final int[] finishCount = {0};
        // 每个视频处理完成后回调，全部完成时写回本地数据
        final OnLineToLocalDataAllCallback<TaskVideoUploadFileBean> sumCallback = (List<TaskVideoUploadFileBean> fileBeanList1) -> {
            SjLogUtil.d(TAG, "TaskVideoUploadFileBean sumCallback stepIndex=" + stepIndex + " finishCount=" + finishCount[0] + "/" + totalCount);
            // Calls before the last item completes are ignored: with totalCount 2, the first
            // completion sees 1 and returns, the second sees 2 and writes the result.
            if (finishCount[0] < totalCount) {
                return;
            }
            SjLogUtil.i(TAG, "TaskVideoUploadFileBean videoList完成 数据：" + new Gson().toJson(mainFileBeanList));
            localStepData.setVideoList(mainFileBeanList);
            if (Objects.nonNull(onLineToLocalAll)) {
                onLineToLocalAll.finish(mainFileBeanList);
            }
        };
        if (Objects.nonNull(netData.getVideoList()) && !netData.getVideoList().isEmpty()) {
            for (int i = 0; i < netData.getVideoList().size(); i++) {
                SellersVideo video = netData.getVideoList().get(i);
                TaskVideoUploadFileBean localVideoBean = new TaskVideoUploadFileBean();
                localVideoBean.setStepId(video.getStepId());
                localVideoBean.setReplenish(video.isReplenish());
                localVideoBean.setReview(video.isReview());
                localVideoBean.setLocalPath(video.getLocalPath());
                localVideoBean.setRemoteUrl(video.getVideoUrl());
                localVideoBean.setThumbLocalPath(video.getThumbLocalPath());
                localVideoBean.setThumbUrl(video.getThumbUrl());
                processVideoItem(task, stepIndex, i, localVideoBean, video.getLocalPath(), fileBeanList, mainFileBeanList, finishCount, sumCallback, false);
            }
        } else if (Objects.nonNull(netData.getVideos()) && !netData.getVideos().isEmpty()) {
            for (int i = 0; i < netData.getVideos().size(); i++) {
                ResultVideo video = netData.getVideos().get(i);
                TaskVideoUploadFileBean localVideoBean = new TaskVideoUploadFileBean();
                localVideoBean.setStepId(video.getStepId());
                // ResultVideo carries no local path, replenish or review data, so the remote video
                // URL stands in for the local paths and replenish is forced false; useThumb true
                // makes the thumbnail bean do the same.
                localVideoBean.setReplenish(false);
                localVideoBean.setLocalPath(video.getVideoUrl());
                localVideoBean.setRemoteUrl(video.getVideoUrl());
                localVideoBean.setThumbLocalPath(video.getThumbUrl());
                localVideoBean.setThumbUrl(video.getThumbUrl());
                processVideoItem(task, stepIndex, i, localVideoBean, video.getVideoUrl(), fileBeanList, mainFileBeanList, finishCount, sumCallback, true);
            }
        }
    }

    /**
     * @param task             任务
     * @param stepIndex        视频任务列表序号
     * @param videoBeanIndex   视频item序号
     * @param videoBean        视频item
     * @param videoPath        视频路径
     * @param fileBeanList     已存在的本地上传记录列表
     * @param mainFileBeanList 拼接的基础列表
     * @param finishCount      完成视频item个数
     * @param sumCallback      总完成回调
     * @param useThumb         缩略图本地路径是否使用缩略图网络地址
     */
    private static void processVideoItem(
            MiniTask task, int stepIndex, int videoBeanIndex, TaskVideoUploadFileBean videoBean,
            String videoPath,
            List<TaskUploadFileBean> fileBeanList, List<TaskVideoUploadFileBean> mainFileBeanList, int[] finishCount,
            OnLineToLocalDataAllCallback<TaskVideoUploadFileBean> sumCallback, boolean useThumb) {
        // Starts the media probe for one video; its callback converts the main bean and, through
        // thumbCallback, builds the thumbnail bean, so finishCount advances only after both stages
        // report for this item.
        SjMediaInfoUtil.getInstance().getVideoInfo(videoBean, videoPath, new SjMediaInfoUtil.MediaInfoCallback<TaskVideoUploadFileBean>() {
            @Override
            public void onVideoInfo(TaskVideoUploadFileBean videoBean, long durationMs, boolean durationNotMet) {
                super.onVideoInfo(videoBean, durationMs, durationNotMet);
                OnLineToLocalDataCallback<TaskVideoUploadFileBean> thumbCallback = videoDetailBean -> {
                    TaskVideoUploadFileBean thumbVideoBean = new TaskVideoUploadFileBean();
                    // For ResultVideo sources the network thumbnail URL serves as local path,
                    // since no local thumbnail path exists.
                    thumbVideoBean.setLocalPath(useThumb ? videoDetailBean.getThumbUrl() : videoDetailBean.getThumbLocalPath());
                    thumbVideoBean.setRemoteUrl(videoDetailBean.getThumbUrl());
                    // Links the thumbnail to its main video so localToOnLineData can pair them
                    // again by fileId.
                    thumbVideoBean.setMainVideoFileId(videoDetailBean.getFileId());
                    thumbVideoBean.setUploadType(FileUploadTypeEnum.VIDEO_THUMB.name());
                    thumbVideoBean.setBucketName(FileUploadTypeEnum.getBucket(FileUploadTypeEnum.VIDEO_THUMB));
                    // Converted with no callback; this item is counted below without waiting for
                    // the thumbnail conversion to report.
                    TaskUploadFileBean.onLineToLocalData(task, stepIndex, videoBeanIndex, thumbVideoBean, fileBeanList, FileUploadTypeEnum.VIDEO_THUMB, null);
                    // Replaces the entry whose fileId matches the converted main bean with that
                    // bean, filling in its duration and, when it lacks a network thumbnail URL,
                    // the thumbnail bean's remote URL.
                    for (TaskVideoUploadFileBean existBean : mainFileBeanList) {
                        if (!existBean.getFileId().equals(videoDetailBean.getFileId())) {
                            continue;
                        }
                        // 完成后将在线数据拼接到上传任务中
                        if (!videoDetailBean.checkIsNetUrl(videoDetailBean.getThumbUrl())) {
                            videoDetailBean.setThumbUrl(thumbVideoBean.getRemoteUrl());
                        }
                        videoDetailBean.setDuration(durationMs);
                        mainFileBeanList.set(mainFileBeanList.indexOf(existBean), videoDetailBean);
                        break;
                    }
                    SjLogUtil.d(TAG,
                            "在线转本地视频缩略图转换: map" +
                                    " localPath=" + thumbVideoBean.getLocalPath() +
                                    " remoteUrl=" + thumbVideoBean.getRemoteUrl() +
                                    " thumbUrl=" + thumbVideoBean.getThumbUrl());
                    // Appended after the main bean and tagged VIDEO_THUMB, so localToOnLineData
                    // separates it out again.
                    mainFileBeanList.add(thumbVideoBean);
                    // 完成总数计数递增
                    finishCount[0]++;
                    // Every item reports here; sumCallback acts only once the count reaches
                    // totalCount.
                    sumCallback.finish(mainFileBeanList);
                };
                // The main bean's upload type comes from the probe's durationNotMet result;
                // thumbCallback receives the converted bean.
                TaskUploadFileBean.onLineToLocalData(task, stepIndex, videoBeanIndex, videoBean, fileBeanList,
                        FileUploadTypeEnum.getVideoType(durationNotMet), thumbCallback);
            }
        });
        // thumbCallback searches this list by fileId to replace this entry with its converted
        // form.
        mainFileBeanList.add(videoBean);
        SjLogUtil.d(TAG,
                "在线转本地视频地址转换: map" +
                        " localPath=" + videoBean.getLocalPath() +
                        " remoteUrl=" + videoBean.getRemoteUrl() +
                        " thumbUrl=" + videoBean.getThumbUrl());
    }
}
