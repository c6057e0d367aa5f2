/*
 * Converts task step results between the server model TaskStepResult and the local
 * TaskStepDataBean, and keeps the local beans in a per-id JSON cache in the app's OBB directory.
 * getAllTaskStepResultList calls getUploadFileList, which calls getAllUploadFileList. That method
 * reads the cache, pairs each remote step with a cached step by step id, converts each step
 * asynchronously through the per-file-type bean classes, then sorts the results and returns them.
 * getUploadFileList splits the files into those still needing upload and those already done. If
 * any file is pending the caller is told so; otherwise the beans are converted back to
 * TaskStepResult. Cache writes go through a per-path lock and a temp-file-then-rename write, and
 * updateLocalOptionsCacheByFileId patches one uploaded file into the cache under that same lock.
 */
package com.daltevia.ailinggong.manager.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskImageUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskQrCodeUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskRecordUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskVideoUploadFileBean;
import com.daltevia.ailinggong.manager.task.interfaces.GetAllTaskStepResultListCallback;
import com.daltevia.ailinggong.manager.task.interfaces.GetTaskUploadInfoCallback;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataAllFinishCallback;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataFinishCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 步骤任务管理器
 */
public class TaskStepDataConverter {
    private static final String TAG = "TaskOptionsManager";
    /**
     * Marked volatile so that under double-checked locking, a thread reading a non-null instance
     * sees a fully constructed object.
     */
    private static volatile TaskStepDataConverter instance;


    private TaskStepDataConverter() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the class lock stops two racing threads from each creating one.
     */
    public static TaskStepDataConverter getInstance() {
        if (instance == null) {
            synchronized (TaskStepDataConverter.class) {
                if (instance == null) {
                    instance = new TaskStepDataConverter();
                    SjLogUtil.d(TAG, "创建TaskStepDataConverter单例实例");
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有文件集合 整理为本地步骤数据
     *
     * @param miniTask
     * @param remoteDataList
     */
    private void getAllUploadFileList(final MiniTask miniTask, final List<TaskStepResult> remoteDataList, final OnLineToLocalDataAllFinishCallback finishCallback) {
        final String tag = LogTagEnum.UPLOAD_TASK_INFO.getTag();
        SjLogUtil.i(tag, "getAllUploadFileList 开始 taskId:" + ((miniTask == null) ? null : miniTask.getTaskid()) + " remoteSteps:" + ((remoteDataList != null) ? remoteDataList.size() : 0));

        final List<TaskStepDataBean> localStepList = new ArrayList<>();
        // Both early exits hand the callback a new empty list rather than null, so the caller's
        // isEmpty check can run without a null guard.
        if (miniTask == null || TextUtils.isEmpty(miniTask.getTaskid())) {
            SjLogUtil.w(tag, "任务为空，无法开始上传");
            if (finishCallback != null) {
                finishCallback.finish(new ArrayList<>());
            }
            return;
        }
        if (remoteDataList == null || remoteDataList.isEmpty()) {
            SjLogUtil.w(tag, "remoteDataList为空 taskId:" + miniTask.getTaskid());
            if (finishCallback != null) {
                finishCallback.finish(new ArrayList<>());
            }
            return;
        }

        // 读取本地缓存的 step 数据
        String cachePath = getCachePath(miniTask.getOrderid());
        SjLogUtil.i(tag, "readLocalOptionsCache cachePath:" + cachePath);

        // Reads without taking the path lock. A null path, which happens when there is no OBB dir,
        // gives an empty list, so every step is converted with no cached match. The cache is keyed
        // by the task's order id here.
        final List<TaskStepDataBean> localStepDataList = cachePath != null
                ? readLocalOptionsCacheNoLock(cachePath)
                : new ArrayList<>();

        SjLogUtil.i(tag, "readLocalOptionsCache 完成 oldLocalSize:" + localStepDataList.size() + " 开始转换步骤 共" + remoteDataList.size() + "步");

        // Wraps the caller's callback only to add logging; the list is passed through unchanged,
        // including when it is empty.
        OnLineToLocalDataAllFinishCallback loggingFinishCallback = new OnLineToLocalDataAllFinishCallback() {
            @Override
            public void finish(List<TaskStepDataBean> stepDataBeans) {
                if (stepDataBeans.isEmpty()) {
                    SjLogUtil.w(TAG, "任务 " + miniTask.getTaskid() + " 没有待上传的数据");
                    if (finishCallback != null) {
                        finishCallback.finish(stepDataBeans);
                    }
                    return;
                }
                SjLogUtil.d(TAG, "任务 " + miniTask.getTaskid() + " startUpload: 数据转换完成，本地数据数量=" + stepDataBeans.size());
                if (finishCallback != null) {
                    finishCallback.finish(stepDataBeans);
                }
            }
        };

        // 各步骤异步转换，全部完成后按 stepIndex 排序并统一回调
        final int[] finishedCount = {0};
        // finishedCount is a one-element array because the anonymous callback cannot reassign a
        // captured local. The final callback fires when the count equals the remote list size. For
        // example, with 3 remote steps where step 2 converts to null, the count reaches 3 and the
        // list holds 2 beans.
        for (int i = 0; i < remoteDataList.size(); i++) {
            final TaskStepResult remoteData = remoteDataList.get(i);
            // 查找本地对应的 step 数据
            TaskStepDataBean localData = null;
            // Linear search by step id; if the cache holds duplicates for one step id, the first
            // one found is used, and a step with no cached entry is converted with localData null.
            for (TaskStepDataBean s : localStepDataList) {
                if (s.getStepId().equals(remoteData.getStepId())) {
                    localData = s;
                    break;
                }
            }
            // The 1-based position in the remote list, stored on the bean so that results arriving
            // out of order can be put back in remote order by the sort below.
            final int stepIndex = i + 1;
            SjLogUtil.i(tag, "convertOnlineDataToLocal 开始步骤 " + stepIndex + "/" + remoteDataList.size() + " stepId:" + (remoteData != null ? remoteData.getStepId() : "null"));
            convertOnlineDataToLocal(miniTask, stepIndex, remoteData, localData, new OnLineToLocalDataFinishCallback() {
                @Override
                public void finish(TaskStepDataBean stepData) {
                    finishedCount[0]++;
                    SjLogUtil.i(tag, "convertOnlineDataToLocal 完成步骤 " + stepIndex + "/" + remoteDataList.size() + " stepId:" + (remoteData != null ? remoteData.getStepId() : "null") + " data=" + (stepData != null ? "ok" : "null"));
                    if (stepData != null) {
                        localStepList.add(stepData);
                    } else {
                        SjLogUtil.w(TAG, "任务 " + miniTask.getTaskid() + " startUpload: stepId=" + (remoteData != null ? remoteData.getStepId() : "null") + " 转换失败，跳过");
                    }
                    // True only on the callback that completes the last outstanding step, so the
                    // sort and the final callback run once.
                    if (finishedCount[0] == remoteDataList.size()) {
                        SjLogUtil.i(tag, "getAllUploadFileList 全部完成 共" + localStepList.size() + "个 准备回调");
                        // 按照 stepIndex 排序
                        Collections.sort(localStepList, new Comparator<TaskStepDataBean>() {
                            @Override
                            public int compare(TaskStepDataBean o1, TaskStepDataBean o2) {
                                // Ascending by stepIndex; for example, beans finishing as 3, 1, 2
                                // are delivered as 1, 2, 3. Subtraction cannot overflow because
                                // the indexes are small positive list positions.
                                return o1.getStepIndex() - o2.getStepIndex();
                            }
                        });
                        loggingFinishCallback.finish(localStepList);
                    }
                }
            });
        }
    }

    /**
     * Callers must pass a non-null miniTask and remoteDataList, because this log line dereferences
     * both before the empty checks in getAllUploadFileList run.
     */
    public void getUploadFileList(MiniTask miniTask, List<TaskStepResult> remoteDataList, final GetTaskUploadInfoCallback callback) {
        SjLogUtil.d(TAG, "getUploadFileList: orderId=" + miniTask.getOrderid() + " remoteSteps=" + remoteDataList.size());
        getAllUploadFileList(miniTask, remoteDataList, new OnLineToLocalDataAllFinishCallback() {
            @Override
            public void finish(List<TaskStepDataBean> stepDataBeans) {
                // An empty step list becomes a null info bean for the caller, not an empty one.
                if (stepDataBeans.isEmpty()) {
                    SjLogUtil.w(TAG, "任务 " + miniTask.getOrderid() + "，无可上传的任务");
                    if (callback != null) {
                        callback.finish(null);
                    }
                    return;
                }
                TaskUploadInfoBean infoBean = new TaskUploadInfoBean();
                // 不需要上传的文件直接标记为 SUCCESS 并计入成功数
                List<TaskUploadFileBean> allFileList = new ArrayList<>();
                List<TaskUploadFileBean> needUploadList = new ArrayList<>();
                // Flattens each step's files in the order photo, video, record, qr code. The
                // getters must return non-null lists. addAll copies element references, so status
                // changes below also change the beans held inside the step lists.
                for (TaskStepDataBean bean : stepDataBeans) {
                    allFileList.addAll(bean.getPhotoList());
                    allFileList.addAll(bean.getVideoList());
                    allFileList.addAll(bean.getRecordList());
                    allFileList.addAll(bean.getQrCodeList());
                }
                // A file needing upload is set to PENDING and queued; every other file is set to
                // SUCCESS and counted. For example, 5 files with 2 needing upload give an
                // uploadFiles list of 2 and raise successCount by 3.
                for (TaskUploadFileBean fileBean : allFileList) {
                    if (fileBean.checkNeedUpload()) {
                        fileBean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
                        needUploadList.add(fileBean);
                        continue;
                    }
                    fileBean.setUploadStatus(SjOssUploadStatusEnum.SUCCESS);
                    infoBean.setSuccessCount(infoBean.getSuccessCount() + 1);
                }
                // uploadFiles holds only the pending files, allFileList holds all of them, and
                // coverDataList keeps the step beans so they can be converted back once nothing is
                // pending.
                infoBean.setUploadFiles(needUploadList);
                infoBean.setAllFileList(allFileList);
                infoBean.setCoverDataList(stepDataBeans);
                // Serializes the whole info bean with Gson only to include it in this debug log.
                SjLogUtil.d(TAG, "getUploadFileList: orderId=" + miniTask.getOrderid() + " total=" + allFileList.size() + " needUpload=" + needUploadList.size() + " successCount=" + infoBean.getSuccessCount() + " 实际数据=" + new Gson().toJson(infoBean));
                if (callback != null) {
                    callback.finish(infoBean);
                }
            }
        });
    }

    /**
     * Reports exactly one outcome: haveNeedUploadData when any file is still pending, finish with
     * the converted results when none is pending but step beans exist, or finish(null) when there
     * is no info bean or no step data.
     */
    public void getAllTaskStepResultList(MiniTask miniTask, List<TaskStepResult> remoteDataList, GetAllTaskStepResultListCallback callback) {
        final List<TaskStepResult> resultList = new ArrayList<>();
        getUploadFileList(miniTask, remoteDataList, new GetTaskUploadInfoCallback() {
            @Override
            public void finish(TaskUploadInfoBean taskUploadInfoBean) {
                if (taskUploadInfoBean != null && taskUploadInfoBean.getUploadFiles() != null && !taskUploadInfoBean.getUploadFiles().isEmpty()) {
                    // 有需要上传的文件
                    if (callback != null) {
                        callback.haveNeedUploadData(taskUploadInfoBean);
                    }
                    return;
                }
                if (taskUploadInfoBean != null && taskUploadInfoBean.getCoverDataList() != null && !taskUploadInfoBean.getCoverDataList().isEmpty()) {
                    for (TaskStepDataBean localData : taskUploadInfoBean.getCoverDataList()) {
                        // Steps that convert to null are dropped, so the result list can be
                        // shorter than coverDataList.
                        TaskStepResult stepResult = convertLocalDataToOnline(localData);
                        if (stepResult != null) {
                            resultList.add(stepResult);
                        }
                    }
                    SjLogUtil.d(TAG, "getAllTaskStepResultList: 待提交数据：" + new Gson().toJson(resultList));
                    if (callback != null) {
                        callback.finish(resultList);
                    }
                    return;
                }

                // Reached when getUploadFileList returned null or an info bean with no step data.
                if (callback != null) {
                    callback.finish(null);
                }
            }


        });
    }

    /**
     * 将在线数据转换为本地数据
     *
     * @param miniTask     任务对象
     * @param stepIndex    步骤索引
     * @param remoteData   在线数据
     * @param localData    本地数据
     * @param callback     转换完成回调
     */
    private void convertOnlineDataToLocal(MiniTask miniTask, int stepIndex, final TaskStepResult remoteData, TaskStepDataBean localData, final OnLineToLocalDataFinishCallback callback) {
        // If remoteData or callback is null, this returns without invoking the callback, so the
        // caller's completion counter does not advance for that step.
        final String tag = LogTagEnum.UPLOAD_TASK_INFO.getTag();
        if (remoteData == null || callback == null) {
            SjLogUtil.w(TAG, "convertOnlineDataToLocal: remoteData为null，返回null");
            return;
        }
        final String stepId = remoteData.getStepId();
        SjLogUtil.i(tag, "convertOnlineDataToLocal stepId=" + stepId + " 顺序:photo->record->qrcode->video");
        // Copies the scalar fields and takes new copies of the option-id lists and the text-answer
        // map, so the local bean shares no collection with the remote object; null collections
        // become empty ones.
        final TaskStepDataBean stepDataBean = new TaskStepDataBean();
        stepDataBean.setStepId(remoteData.getStepId());
        stepDataBean.setStepIndex(stepIndex);
        stepDataBean.setTextAnswer(remoteData.getTextAnswer());
        stepDataBean.setSelectedOptionId(remoteData.getSelectedOptionId());
        stepDataBean.setIsPassed(remoteData.getIsPassed());
        stepDataBean.setErrorMessage(remoteData.getErrormessage());
        stepDataBean.setmOptionIds(remoteData.getmOptionIds() != null ? new ArrayList<>(remoteData.getmOptionIds()) : new ArrayList<String>());
        stepDataBean.setPictureMultipleOptionIds(remoteData.getPictureMultipleOptionIds() != null ? new ArrayList<>(remoteData.getPictureMultipleOptionIds()) : new ArrayList<String>());
        stepDataBean.setmTextAnswer(remoteData.getmTextAnswer() != null ? new HashMap<>(remoteData.getmTextAnswer()) : new HashMap<>());

        // 串行链式调用: photo -> record -> qrcode -> video
        TaskImageUploadFileBean.onLineToLocalData(miniTask, stepIndex, remoteData, localData, stepDataBean);
        SjLogUtil.i(tag, "convertOnlineDataToLocal stepId=" + stepId + " photoList完成");
        // Photo and qr code conversion return directly, while record and video deliver through
        // callbacks. Nesting qr code and video inside the record callback, and the final assembly
        // inside the video callback, fixes the order photo, record, qr code, video. The lambda's
        // list argument is only logged.
        TaskRecordUploadFileBean.onLineToLocalData(miniTask, stepIndex, remoteData, localData, stepDataBean, list -> {
            SjLogUtil.i(tag, "convertOnlineDataToLocal stepId=" + stepId + " recordList完成 recordSize=" + (list != null ? list.size() : 0));
            TaskQrCodeUploadFileBean.onLineToLocalData(miniTask, stepIndex, remoteData, localData, stepDataBean);
            TaskVideoUploadFileBean.onLineToLocalData(miniTask, stepIndex, remoteData, localData, stepDataBean, videoList -> {
                // The file map holds copies of the four list objects, keyed by type. The file
                // beans are shared, but the lists are separate, which is why updateDataList
                // updates both the typed lists and the map.
                HashMap<FileUploadTypeEnum, List<TaskUploadFileBean>> fileListMap = new HashMap<>();
                fileListMap.put(FileUploadTypeEnum.IMAGE, new ArrayList<TaskUploadFileBean>(stepDataBean.getPhotoList()));
                fileListMap.put(FileUploadTypeEnum.VIDEO_ALL, new ArrayList<TaskUploadFileBean>(stepDataBean.getVideoList()));
                fileListMap.put(FileUploadTypeEnum.RECORD, new ArrayList<TaskUploadFileBean>(stepDataBean.getRecordList()));
                fileListMap.put(FileUploadTypeEnum.QR_CODE, new ArrayList<TaskUploadFileBean>(stepDataBean.getQrCodeList()));
                stepDataBean.setFileMap(fileListMap);
                SjLogUtil.i(tag, "convertOnlineDataToLocal stepId=" + stepId + " videoList完成");
                // The step is handed back before the final debug log, so that log reflects the
                // bean after the callback has run.
                callback.finish(stepDataBean);
                SjLogUtil.d(TAG, "convertOnlineDataToLocal: 转换完成stepId=" + stepId + ", 图片=" + stepDataBean.getPhotoList().size() + ", 视频=" + stepDataBean.getVideoList().size() + ", 录音=" + stepDataBean.getRecordList().size() + ", 二维码=" + stepDataBean.getQrCodeList().size());
            });
        });
    }

    /**
     * Mirrors convertOnlineDataToLocal in reverse: it copies the same fields and collections and
     * lets each file bean class fill its own part of stepResult. There are no callbacks, so it
     * returns synchronously; a null input returns null.
     */
    private TaskStepResult convertLocalDataToOnline(TaskStepDataBean localData) {
        if (localData == null) {
            SjLogUtil.w(TAG, "convertLocalDataToOnline: localData为null，返回null");
            return null;
        }
        String stepId = localData.getStepId();
        SjLogUtil.d(TAG, "convertLocalDataToOnline: 开始转换stepId=" + stepId);
        TaskStepResult stepResult = new TaskStepResult();
        stepResult.setStepId(localData.getStepId());
        stepResult.setTextAnswer(localData.getTextAnswer());
        stepResult.setSelectedOptionId(localData.getSelectedOptionId());
        stepResult.setIsPassed(localData.getIsPassed());
        stepResult.setErrormessage(localData.getErrorMessage());
        stepResult.setmOptionIds(localData.getmOptionIds() != null ? new ArrayList<>(localData.getmOptionIds()) : new ArrayList<String>());
        stepResult.setPictureMultipleOptionIds(localData.getPictureMultipleOptionIds() != null ? new ArrayList<>(localData.getPictureMultipleOptionIds()) : new ArrayList<String>());
        stepResult.setmTextAnswer(localData.getmTextAnswer() != null ? new HashMap<>(localData.getmTextAnswer()) : new HashMap<>());

        TaskImageUploadFileBean.localToOnLineData(stepResult, localData);
        TaskRecordUploadFileBean.localToOnLineData(stepResult, localData);
        TaskQrCodeUploadFileBean.localToOnLineData(stepResult, localData);
        TaskVideoUploadFileBean.localToOnLineData(stepResult, localData);
        SjLogUtil.d(TAG, "convertLocalDataToOnline: 转换完成stepId=" + stepId);
        return stepResult;
    }


    /**
     * 更新 info 到本地
     *
     * @param taskId
     * @param stepDataBeans
     */
    public void updateLocalInfo(String taskId, List<TaskStepDataBean> stepDataBeans) {
        // Replaces the whole cache file for this id under the path lock; write failures are logged
        // by writeLocalOptionsCache, not thrown.
        writeLocalOptionsCache(taskId, stepDataBeans);
    }

    /**
     * 根据 fileId 更新本地缓存
     *
     * @param taskId              任务ID
     * @param uploadFileBean      上传文件对象
     */
    public void updateLocalOptionsCacheByFileId(String taskId, SjOssUploadFileBean uploadFileBean) {
        // Does a read-modify-write of the cache under the per-path lock, so concurrent progress
        // updates to the same file cannot overwrite each other. taskId must be the same id that
        // was used to build the cache path when it was written. A null bean, a null file id, no
        // OBB dir or an empty cache leave the file untouched.
        if (uploadFileBean == null) {
            return;
        }

        String jsonFile = getCachePath(taskId);
        if (jsonFile == null) {
            return;

        }
        String fileId = uploadFileBean.getFileId();
        if (fileId == null) {
            return;
        }

        final Object lock = getCacheFileLock(jsonFile);
        synchronized (lock) {
            // Gathers the whole log message so it is emitted as a single entry after the write
            // succeeds or fails.
            StringBuilder builder = new StringBuilder();
            builder.append("开始更新本地缓存：文件信息：\n");
            builder.append(new Gson().toJson(uploadFileBean));
            builder.append("\n");
            // Uses the non-locking reader because this thread already holds the path lock for the
            // read and the write that follows.
            List<TaskStepDataBean> stepDataBeanList = readLocalOptionsCacheNoLock(jsonFile);
            if (stepDataBeanList.isEmpty()) {
                return;
            }
            // updateDataList edits the step beans in place and returns the same list, which is
            // then written back whole.
            stepDataBeanList = updateDataList(stepDataBeanList, uploadFileBean);
            try {
                String raw = new Gson().toJson(stepDataBeanList);
                // 采用原子写（写临时文件 -> fsync -> rename），并在同一把锁内完成，避免写入撕裂
                atomicWriteUtf8(jsonFile, raw);
                builder.append("数据更新成功");
                builder.append("\n");
                builder.append("更新后数据：");
                builder.append(raw);
                builder.append("\n");
                SjLogUtil.d(TAG, builder.toString());
                builder.setLength(0);
            } catch (Throwable e) {
                builder.append("数据更新失败，err=");
                builder.append(e.getMessage());
                SjLogUtil.e(TAG, builder.toString());
                builder.setLength(0);
            }
        }
    }

    /**
     * For a video upload whose mainVideoFileId equals an entry's fileId, that entry's thumbUrl is
     * set to the upload's remoteUrl. Any entry whose fileId equals the upload's fileId is replaced
     * by the upload bean itself, and the loop does not stop, so every match is replaced. Entries'
     * file ids must be non-null.
     */
    private <T extends SjOssUploadFileBean> List<T> resetRecordList(List<T> list, T uploadFileBean) {
        for (int i = 0; i < list.size(); i++) {
            T file = list.get(i);
            if (file != null && uploadFileBean instanceof TaskVideoUploadFileBean && file.getFileId().equals(((TaskVideoUploadFileBean) uploadFileBean).getMainVideoFileId())) {
                ((TaskVideoUploadFileBean) file).setThumbUrl(uploadFileBean.getRemoteUrl());
                list.set(i, file);
            }
            if (file != null && file.getFileId().equals(uploadFileBean.getFileId())) {
                list.set(i, uploadFileBean);
            }
        }
        return list;
    }

    /**
     * Applies the upload to every step, because the file id alone identifies the file. The runtime
     * type of the upload bean picks which typed list and which fileMap entry are updated. Each
     * step's fileMap must be non-null.
     */
    private List<TaskStepDataBean> updateDataList(List<TaskStepDataBean> data, SjOssUploadFileBean uploadFileBean) {
        for (int i = 0; i < data.size(); i++) {
            TaskStepDataBean stepDataBean = data.get(i);
            if (stepDataBean != null) {
                if (uploadFileBean instanceof TaskImageUploadFileBean) {
                    stepDataBean.setPhotoList(resetRecordList(stepDataBean.getPhotoList(), (TaskImageUploadFileBean) uploadFileBean));
                    // The typed list and the fileMap list are distinct list objects, so both need
                    // the replacement to stay in agreement when the cache is serialized.
                    stepDataBean.getFileMap().put(FileUploadTypeEnum.IMAGE, updateFileMapList(stepDataBean, FileUploadTypeEnum.IMAGE, uploadFileBean));
                    data.set(data.indexOf(stepDataBean), stepDataBean);
                }
                if (uploadFileBean instanceof TaskVideoUploadFileBean) {
                    stepDataBean.setVideoList(resetRecordList(stepDataBean.getVideoList(), (TaskVideoUploadFileBean) uploadFileBean));
                    stepDataBean.getFileMap().put(FileUploadTypeEnum.VIDEO_ALL, updateFileMapList(stepDataBean, FileUploadTypeEnum.VIDEO_ALL, uploadFileBean));
                }
                if (uploadFileBean instanceof TaskRecordUploadFileBean) {
                    stepDataBean.setRecordList(resetRecordList(stepDataBean.getRecordList(), (TaskRecordUploadFileBean) uploadFileBean));
                    stepDataBean.getFileMap().put(FileUploadTypeEnum.RECORD, updateFileMapList(stepDataBean, FileUploadTypeEnum.RECORD, uploadFileBean));
                    data.set(data.indexOf(stepDataBean), stepDataBean);
                }
                if (uploadFileBean instanceof TaskQrCodeUploadFileBean) {
                    stepDataBean.setQrCodeList(resetRecordList(stepDataBean.getQrCodeList(), (TaskQrCodeUploadFileBean) uploadFileBean));
                    stepDataBean.getFileMap().put(FileUploadTypeEnum.QR_CODE, updateFileMapList(stepDataBean, FileUploadTypeEnum.QR_CODE, uploadFileBean));
                    data.set(data.indexOf(stepDataBean), stepDataBean);
                }
            }
        }
        return data;
    }

    /**
     * Uses the same matching as resetRecordList on the fileMap list for one type, but stops after
     * the first entry whose fileId matches. A missing map entry returns null, which the caller
     * stores back under that key.
     */
    private List<TaskUploadFileBean> updateFileMapList(TaskStepDataBean stepDataBean, FileUploadTypeEnum uploadTypeEnum, SjOssUploadFileBean uploadFileBean) {
        List<TaskUploadFileBean> list = stepDataBean.getFileMap().get(uploadTypeEnum);
        if (list != null) {
            for (TaskUploadFileBean file : list) {
                if (uploadFileBean instanceof TaskVideoUploadFileBean && file instanceof TaskVideoUploadFileBean && file.getFileId().equals(((TaskVideoUploadFileBean) uploadFileBean).getMainVideoFileId())) {
                    ((TaskVideoUploadFileBean) file).setThumbUrl(uploadFileBean.getRemoteUrl());
                    list.set(list.indexOf(file), file);
                }
                if (file.getFileId().equals(uploadFileBean.getFileId())) {
                    list.set(list.indexOf(file), (TaskUploadFileBean) uploadFileBean);
                    break;
                }
            }
        }
        return list;
    }

    // 以缓存文件路径作为锁key的本地缓存文件同步锁，避免并发上传/更新进度时相互覆盖
    private static final ConcurrentHashMap<String, Object> CACHE_FILE_LOCKS = new ConcurrentHashMap<>();

    /**
     * The lock-free get serves the common case. putIfAbsent makes racing threads agree on a single
     * lock object per path, because the loser gets the winner's object back.
     */
    private static Object getCacheFileLock(String key) {
        Object lock = CACHE_FILE_LOCKS.get(key);
        if (lock != null) {
            return lock;
        }
        Object newLock = new Object();
        Object existing = CACHE_FILE_LOCKS.putIfAbsent(key, newLock);
        return existing == null ? newLock : existing;
    }


    /**
     * 在持有文件锁的情况下安全写入缓存文件
     */
    private void writeLocalOptionsCache(String taskId,List<TaskStepDataBean> data) {
        // Serializes the full list and writes it atomically under the path lock; a null path,
        // meaning no OBB dir, skips the write.
        String jsonFile = getCachePath(taskId);
        if (jsonFile == null) return;
        final Object lock = getCacheFileLock(jsonFile);
        synchronized (lock) {
            try {
                String raw = new Gson().toJson(data);
                atomicWriteUtf8(jsonFile, raw);
            } catch (Throwable e) {
                SjLogUtil.w(TAG, "writeLocalOptionsCache: 写入失败。path=" + jsonFile + "，err=" + e.getMessage());
            }
        }
    }

    /**
     * 读取缓存文件（本方法自身不加锁）
     */
    private List<TaskStepDataBean> readLocalOptionsCacheNoLock(String path) {
        // Never returns null. A missing file creates its parent directory and gives an empty list,
        // and blank content, a null Gson result or any exception also give an empty list, so a
        // corrupt cache is treated as absent. Callers that modify the file must hold the path
        // lock.
        try {
            File jsonFile = new File(path);
            if (!jsonFile.exists()) {
                File parent = jsonFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    boolean mkdirs = parent.mkdirs();
                    if (!mkdirs) {
                        return new ArrayList<>();
                    }
                }
            }
            // exists() is checked again because the branch above only makes the directory, never
            // the file.
            String raw = jsonFile.exists() ? FileUtil.readFileSdcardFile(path) : null;
            if (raw == null || StringUtil.isBlank(raw)) return new ArrayList<>();
            Type type = new TypeToken<List<TaskStepDataBean>>() {
            }.getType();
            List<TaskStepDataBean> list = new Gson().fromJson(raw, type);
            return list == null ? new ArrayList<>() : list;
        } catch (Throwable e) {
            SjLogUtil.w(TAG, "readLocalOptionsCacheNoLock: 读取失败，忽略旧缓存。path=" + path + "，err=" + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 原子写入UTF-8文本文件：
     * 1) 写入path+".tmp"
     * 2) fsync
     * 3) renameTo覆盖目标
     */
    private void atomicWriteUtf8(String path, String content) throws IOException {
        // Writes path + ".tmp" with truncation, flushes, syncs, then renames it over the target so
        // readers see either the old file or the new one. IOException passes through unchanged and
        // other throwables are wrapped in IOException.
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        File tmp = new File(path + ".tmp");
        try {
            try (FileOutputStream fos = new FileOutputStream(tmp, false)) {
                fos.write(content.getBytes(StandardCharsets.UTF_8));
                fos.flush();
                try {
                    // A sync failure is ignored; the bytes have still been written and flushed,
                    // and the rename goes ahead.
                    fos.getFD().sync();
                } catch (Throwable ignore) {
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
        // On a successful rename the temp file no longer exists. Only on the direct-overwrite
        // fallback is it deleted, in the finally block.
        if (!tmp.renameTo(target)) {
            // 回退方案：直接覆盖写（极少发生）
            try {
                FileUtil.writeFileSdcardFile(path, content);
            } catch (Throwable e) {
                throw (e instanceof IOException) ? (IOException) e : new IOException(e);
            } finally {
                //noinspection ResultOfMethodCallIgnored
                tmp.delete();
            }
        }
    }

    /**
     * 根据任务获取任务本地的json文件路径
     *
     * @param taskId 任务id
     */
    private String getCachePath(String taskId) {
        // Returns null when the app or its OBB dir is unavailable, and callers then skip the
        // cache. The file name joins the id to "localOptionsData.json" with no separator, so id 42
        // gives "42localOptionsData.json" in the OBB dir.
        File obbDir = null;
        try {
            obbDir = (SliceApp.getInstance() != null) ? SliceApp.getInstance().getObbDir() : null;
        } catch (Throwable ignore) {
        }
        if (obbDir == null) {
            SjLogUtil.w(TAG, "updateLocalInfo: obbDir为空，跳过本地缓存读写");
            return null;
        }
        File jsonFile = new File(obbDir, taskId + "localOptionsData.json");
        return jsonFile.getAbsolutePath();
    }

    /**
     * 删除本地json文件
     *
     * @param taskId 任务id
     */
    public boolean removeLocalJsonFile(String taskId) {
        // Returns true only when the file existed and was deleted. It takes no path lock and does
        // not touch any leftover ".tmp" file.
        String jsonFile = getCachePath(taskId);
        if (jsonFile != null) {
            File file = new File(jsonFile);
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
