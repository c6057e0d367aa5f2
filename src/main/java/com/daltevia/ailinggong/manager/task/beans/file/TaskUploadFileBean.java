/*
 * Base upload bean for task step files, adding step id, step index and replenish and review flags
 * to the OSS upload fields. getFileList fetches the previous beans of one upload type from a
 * step's file map. onLineToLocalData turns a bean rebuilt from online data into an upload bean. It
 * either reuses the OSS fields of an old bean with the same local path, or sets a pending state
 * and an object key built for the bean's type. Recording and video keys are produced in callbacks,
 * so callers must wait for the listener rather than read the bean when the method returns.
 */
package com.daltevia.ailinggong.manager.task.beans.file;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.util.SjMediaInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 任务上传文件基bean
 */
public class TaskUploadFileBean extends SjOssUploadFileBean {
    private static final String TAG = "TaskUploadFileBean";

    /**
     * The step data below is copied between online records and derived beans; isReplenish is also
     * passed into object key generation.
     */
    private String stepId;
    private boolean isReplenish = false;
    private boolean isReview = false;
    /**
     * Set by onLineToLocalData from its stepIndex argument.
     */
    private int stepIndex;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public boolean isReplenish() {
        return isReplenish;
    }

    public void setReplenish(boolean replenish) {
        isReplenish = replenish;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * 获取指定类型的文件列表
     *
     * @param localData
     * @param fute
     * @return
     */
    protected static List<TaskUploadFileBean> getFileList(TaskStepDataBean localData, FileUploadTypeEnum fute) {
        // An empty list is returned when localData, its file map or the key is absent, or when the
        // stored value is null, so callers can iterate without null checks.
        List<TaskUploadFileBean> preStepLocalList = new ArrayList<>();
        if (localData != null && localData.getFileMap() != null && localData.getFileMap().containsKey(fute)) {
            List<? extends TaskUploadFileBean> taskUploadFileBeans = localData.getFileMap().get(fute);
            preStepLocalList = (List<TaskUploadFileBean>) taskUploadFileBeans;
        }
        if (preStepLocalList == null)
            preStepLocalList = new ArrayList<>();
        return preStepLocalList;
    }

    /**
     * 调用此方法之前要保证 stepIndex/stepId/isReplenish/isReview/localPath/remoteUrl已设置
     *
     * @param sjMiniTask
     * @param stepIndex
     * @param originIndex
     * @param newBean
     * @param oldBeanList
     * @param fute
     * @param listener
     * @param <T>
     */
    protected static <T extends TaskUploadFileBean> void onLineToLocalData(MiniTask sjMiniTask, int stepIndex, int originIndex, T newBean,
                                                                          List<TaskUploadFileBean> oldBeanList, FileUploadTypeEnum fute,
                                                                          OnLineToLocalDataCallback<T> listener) {
        //如果本地之前存在该上传文件，则复用，否则新建
        boolean findExitLocalData = false;
        // Matching is by local path only, and the first old bean with an equal path is the one
        // reused.
        TaskUploadFileBean oldFileUploadBean = null;
        for (TaskUploadFileBean oldBean : oldBeanList) {
            if (oldBean.getLocalPath() != null && oldBean.getLocalPath().equals(newBean.getLocalPath())) {
                findExitLocalData = true;
                oldFileUploadBean = oldBean;
                break;
            }
        }
        // Step index and original list position are stored on the bean in both the reuse and the
        // new case.
        newBean.setStepIndex(stepIndex);
        newBean.setOriginListIndex(originIndex);
        // A null or non-http remote URL, such as a path passed in as URL, is cleared before the
        // branches below test upload need, so only an http address remains as the remote URL.
        if (newBean.getRemoteUrl() == null || !newBean.getRemoteUrl().startsWith("http")) {
            newBean.setRemoteUrl(null); //非http地址不作为远程地址
        }

        if (findExitLocalData) {
            SjLogUtil.d(TAG, "onLineToLocalData: reuse oldBean type="+fute+" localPath="+newBean.getLocalPath()+" remoteUrl="+newBean.getRemoteUrl());
            //bean已存在，直接赋予原先oss对应字段
            newBean.setBucketName(oldFileUploadBean.getBucketName());
            // Reuse copies the old bean's OSS state, including fileId, which the caller's item
            // callback uses to find the entry; the remote URL handled above is kept.
            newBean.setObjectKey(oldFileUploadBean.getObjectKey());
            newBean.setUploadType(oldFileUploadBean.getUploadType());
            newBean.setStartTime(oldFileUploadBean.getStartTime());
            newBean.setEndTime(oldFileUploadBean.getEndTime());
            newBean.setUploadStatus(oldFileUploadBean.getUploadStatus());
            newBean.setProgress(oldFileUploadBean.getProgress());
            newBean.setFileId(oldFileUploadBean.getFileId());

            // There are three cases, decided by checkNeedUpload on both beans. If the new bean
            // needs upload and the old one does not, the new bean takes the old remote URL. If
            // both need upload, the object key is rebuilt for recordings, videos and thumbnails.
            // Otherwise the copied fields stay as they are.
            if (newBean.checkNeedUpload() && !oldFileUploadBean.checkNeedUpload()) {
                //新数据需要上传，而原先不需要上传，则必须补全remoteUrl
                newBean.setRemoteUrl(oldFileUploadBean.getRemoteUrl());
                if (listener != null) listener.finish(newBean);
            } else if (newBean.checkNeedUpload() && oldFileUploadBean.checkNeedUpload()) {
                //新旧数据都需要上传，重新生成objectKey
                if (fute == FileUploadTypeEnum.RECORD) {
                    //处理录音数据匹配
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "录音时长获取(复用) 开始"+" localPath:"+newBean.getLocalPath());
                    // A recording's object key includes its duration, so it is set only inside the
                    // duration callback. The listener fires there, possibly after this method has
                    // returned.
                    SjMediaInfoUtil.getInstance().getAudioDurationMillis(SliceApp.CONTEXT, newBean, newBean.getLocalPath(), new SjMediaInfoUtil.MediaInfoCallback<T>() {
                        @Override
                        public void onAudioInfo(T tempBean, long audioDuration) {
                            super.onAudioInfo(tempBean, audioDuration);
                            newBean.setObjectKey(FileUploadTypeEnum.getTaskRecordCertFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask, newBean.getLocalPath(), audioDuration));
                            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "录音时长获取(复用) 完成 duration:"+audioDuration+"ms");
                            if (listener != null) listener.finish(newBean);
                        }
                    });
                } else if (fute == FileUploadTypeEnum.VIDEO_TRANSCODE || fute == FileUploadTypeEnum.VIDEO_NO_TRANSCODE) {
                    //处理视频路径生成
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频路径生成(复用) 开始"+" localPath:"+newBean.getLocalPath());
                    // Video keys are delivered by a callback as well, and the listener runs only
                    // once the key arrives.
                    FileUploadTypeEnum.getTaskVideoCertFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask, newBean.getLocalPath(), (key -> {
                        newBean.setObjectKey(key);
                        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频路径生成(复用) 完成");
                        if (listener != null) listener.finish(newBean);
                    }));
                } else if (fute == FileUploadTypeEnum.VIDEO_THUMB) {
                    //处理视频缩略图
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频缩略图路径生成(复用) 开始"+" localPath:"+newBean.getLocalPath());
                    newBean.setObjectKey(FileUploadTypeEnum.getTaskVideoThumbFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask));
                    if (listener != null) listener.finish(newBean);
                } else {
                    if (listener != null) listener.finish(newBean);
                }
            } else {
                if (listener != null) listener.finish(newBean);
            }
        } else {
            //bean不存在，需要重新生成oss其它对应字段

            newBean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
            // A new bean starts as a pending upload with zero progress, the type name as upload
            // type and that type's bucket. sjMiniTask is read when keys are built for images,
            // videos, thumbnails and recordings.
            newBean.setProgress(0);
            newBean.setUploadType(fute.name());
            newBean.setBucketName(FileUploadTypeEnum.getBucket(fute));

            switch (fute) {
                case IMAGE:
                case QR_CODE:
                    newBean.setObjectKey(FileUploadTypeEnum.getTaskPhotoCertFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask, newBean.getLocalPath()));
                    if (listener != null) listener.finish(newBean);

                    break;
                case VIDEO_NO_TRANSCODE:
                case VIDEO_TRANSCODE:
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频路径生成(新) 开始"+" localPath:"+newBean.getLocalPath());
                    FileUploadTypeEnum.getTaskVideoCertFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask, newBean.getLocalPath(), (key -> {
                        newBean.setObjectKey(key);
                        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频路径生成(新) 完成");
                        if (listener != null) listener.finish(newBean);
                    }));

                    break;
                case VIDEO_THUMB:
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "视频缩略图路径生成(新) 开始"+" localPath:"+newBean.getLocalPath());
                    newBean.setObjectKey(FileUploadTypeEnum.getTaskVideoThumbFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask));
                    if (listener != null) listener.finish(newBean);
                    break;
                case RECORD:
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "录音时长获取(新) 开始"+" localPath:"+newBean.getLocalPath());
                    SjMediaInfoUtil.getInstance().getAudioDurationMillis(SliceApp.CONTEXT, newBean, newBean.getLocalPath(), new SjMediaInfoUtil.MediaInfoCallback<T>() {
                        @Override
                        public void onAudioInfo(T tempBean, long audioDuration) {
                            super.onAudioInfo(tempBean, audioDuration);
                            newBean.setObjectKey(FileUploadTypeEnum.getTaskRecordCertFilePath(stepIndex, sjMiniTask.isIfFirstCommit(), newBean.isReplenish(), sjMiniTask, newBean.getLocalPath(), audioDuration));
                            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "录音时长获取(新) 完成 duration:"+audioDuration+"ms");
                            if (listener != null) listener.finish(newBean);
                        }
                    });
                    break;
                case RECORD_KEYPOINT:
                case RECORD_FLAGS:
                    // Flags and keypoint keys are derived from the local path and type alone, so
                    // sjMiniTask is not used for them.
                    newBean.setObjectKey(FileUploadTypeEnum.getTaskReplaceRecordFilePath(newBean.getLocalPath(), fute));
                    if (listener != null) listener.finish(newBean);
                    break;
                default:
                    break;
            }
            // This log runs when the switch finishes, so for recordings and videos the object key
            // it prints may not have been set yet by its callback.
            SjLogUtil.d(TAG, "onLineToLocalData: init newBean type="+fute+" localPath="+newBean.getLocalPath()+" objectKey="+newBean.getObjectKey());
        }
    }

}
