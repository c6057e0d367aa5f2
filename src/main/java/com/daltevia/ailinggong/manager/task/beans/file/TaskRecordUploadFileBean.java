/*
 * Converts a step's recordings between local upload beans and the online step result, in both
 * directions. Going online, each local bean becomes a SellersRecord entry, and only RECORD uploads
 * that have a remote URL are also listed as plain record URLs. Going local, each online entry is
 * converted through the base class conversion, which may finish asynchronously. A shared counter
 * in onLineToLocalData holds back the final merge until every entry has reported. The merge then
 * adds the derived flags and keypoint files and hands the list to the caller.
 */
package com.daltevia.ailinggong.manager.task.beans.file;

import android.text.TextUtils;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataAllCallback;
import com.daltevia.ailinggong.manager.task.interfaces.OnLineToLocalDataCallback;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.SellersRecord;
import com.daltevia.ailinggong.net.model.TaskStepResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description : 任务录音上传文件bean
 */
public class TaskRecordUploadFileBean extends TaskUploadFileBean {
    private static final String TAG = "TaskRecordUploadFileBean";

    /**
     * 当前本地数据 转换到 在线的数据
     *
     * @param onlineData
     * @param localData
     */
    public static void localToOnLineData(TaskStepResult onlineData, TaskStepDataBean localData) {
        // Two outputs are built here. onlineList holds every local bean whatever its upload type,
        // while recordsList only receives URLs of RECORD beans, so flags and keypoint files reach
        // the online data only through recordList.
        List<SellersRecord> onlineList = new ArrayList<>();

        List<String> recordsList = new ArrayList<>();

        List<TaskRecordUploadFileBean> localList = localData.getRecordList();
        // With no local record list the method returns before either setter runs, leaving the
        // lists already in onlineData untouched.
        if(localList==null) {
            return;
        }
        SjLogUtil.d(TAG, "localToOnLineData: localSize="+localList.size());
        for (TaskRecordUploadFileBean localBean : localList) {
            SellersRecord onlineBean = new SellersRecord();
            onlineBean.setStepId(localBean.getStepId());
            onlineBean.setReplenish(localBean.isReplenish());
            onlineBean.setReview(localBean.isReview());

            // The SellersRecord keeps the local path so that onLineToLocalData can later match the
            // entry against beans already added and against old local beans.
            onlineBean.setLocalPath(localBean.getLocalPath());
            onlineBean.setRecordUrl(localBean.getRemoteUrl()); //此处是recordUrl, 而非records
            onlineList.add(onlineBean);

            // Example: a recording uploaded as RECORD with a non-empty remote URL and its flags
            // file both land in onlineList, but only the recording's URL is added here; a bean
            // with an empty remote URL is left out of this list.
            if(!TextUtils.isEmpty(localBean.getRemoteUrl()) && Objects.equals(localBean.getUploadType(), FileUploadTypeEnum.RECORD.name())) {
                recordsList.add(localBean.getRemoteUrl());
            }

            SjLogUtil.d(TAG, "localToOnLineData: map localPath="+localBean.getLocalPath() + " remoteUrl="+localBean.getRemoteUrl());
        }

        // Both lists replace whatever onlineData held; an empty local list yields two empty lists.
        onlineData.setRecordList(onlineList);
        onlineData.setRecords(recordsList);
    }

    /**
     * 线上录音数据转换本地
     *
     * @param sjMiniTask
     * @param stepIndex
     * @param onlineData
     * @param preStepLocalData
     * @param localData
     * @param callback
     */
    public static void onLineToLocalData(MiniTask sjMiniTask, int stepIndex, TaskStepResult onlineData, TaskStepDataBean preStepLocalData,
                                         TaskStepDataBean localData,
                                         OnLineToLocalDataAllCallback<TaskRecordUploadFileBean> callback) {
        // Rebuilds localData's record list from the online step. It creates one RECORD bean per
        // recording entry of recordList and one per records URL. After all of them are converted,
        // it adds a RECORD_FLAGS and a RECORD_KEYPOINT bean for each recording whose derived file
        // exists.
        List<TaskRecordUploadFileBean> localList = new ArrayList<>();
        // The previous step's RECORD beans form the pool searched both by the base conversion and
        // by the flags and keypoint remote URL lookup below; getFileList gives an empty list when
        // there are none.
        List<TaskUploadFileBean> oldLocalList = TaskUploadFileBean.getFileList(preStepLocalData, FileUploadTypeEnum.RECORD);
        SjLogUtil.d(TAG, "onLineToLocalData: stepIndex="+ stepIndex + " recordListSize="+(onlineData.getRecordList()!=null ? onlineData.getRecordList().size() : 0)
                + " recordsSize="+(onlineData.getRecords()!=null ? onlineData.getRecords().size() : 0));

        int localSize = 0;
        // localSize is the number of finish reports the merge waits for: one per recordList entry
        // and one per records URL, including the entries skipped below. Example: 3 recordList
        // entries and 2 URLs give 5, and the merge runs on the fifth report.
        localSize += (onlineData.getRecordList() != null && !onlineData.getRecordList().isEmpty() ? onlineData.getRecordList().size() : 0);
        localSize += (onlineData.getRecords() != null && !onlineData.getRecords().isEmpty() ? onlineData.getRecords().size() : 0);
        // When both online lists are empty the caller gets an empty list at once, and localData's
        // record list is not replaced.
        if(localSize==0) {
            if (callback != null) callback.finish(localList);
            return;
        }
        // Count of entries that have reported so far, raised both by skipped entries and by each
        // item callback.
        final int[] localFinishSize = {0};
        final int[] finalLocalSize = {localSize}; //用数组才能绕过lamada中使用非final变量的编译错误
        // tempCallback ignores its argument and works on localList directly.
        OnLineToLocalDataAllCallback<TaskRecordUploadFileBean> tempCallback = (convertedList) -> {
            if(localFinishSize[0]<finalLocalSize[0]) { //需要等待所有record文件转换完成
                return;
            }

            // Derived beans are collected separately and appended after the loop, because adding
            // to localList while iterating it would throw ConcurrentModificationException.
            List<TaskRecordUploadFileBean> addLocalList = new ArrayList<>();
            for(TaskRecordUploadFileBean subBean : localList){
                // Each recording yields a flags bean with the recording's step data and a fresh
                // PENDING state. Its local path and object key are derived from the recording's by
                // swapping the type. Example: a recording object key containing the RECORD
                // extension gets that extension replaced by the RECORD_FLAGS one; a recording with
                // no key gives a flags bean with no key.
                TaskRecordUploadFileBean newFlagsBean = new TaskRecordUploadFileBean();
                newFlagsBean.setStepId(subBean.getStepId());
                newFlagsBean.setReplenish(subBean.isReplenish());
                newFlagsBean.setReview(subBean.isReview());

                newFlagsBean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
                newFlagsBean.setProgress(0);
                newFlagsBean.setUploadType(FileUploadTypeEnum.RECORD_FLAGS.name());
                newFlagsBean.setBucketName(FileUploadTypeEnum.getBucket(FileUploadTypeEnum.RECORD_FLAGS));
                newFlagsBean.setLocalPath(FileUploadTypeEnum.getTaskReplaceRecordFilePath(subBean.getLocalPath(), FileUploadTypeEnum.RECORD_FLAGS));
                if (subBean.getObjectKey() != null) {
                    newFlagsBean.setObjectKey(subBean.getObjectKey().replace(FileUploadTypeEnum.RECORD.getFileExtension(), FileUploadTypeEnum.RECORD_FLAGS.getFileExtension()));
                }

                //查找之前是否已有远程地址，有则复用
                for (TaskUploadFileBean taskUploadFileBean : oldLocalList) {
                    // The first old bean with the same local path ends the search. Its remote URL
                    // is reused only if it starts with http; otherwise the flags bean keeps no
                    // remote URL.
                    if (taskUploadFileBean.getLocalPath() != null && taskUploadFileBean.getLocalPath().equals(newFlagsBean.getLocalPath())) {
                        if (taskUploadFileBean.getRemoteUrl() != null && taskUploadFileBean.getRemoteUrl().startsWith("http")) {
                            newFlagsBean.setRemoteUrl(taskUploadFileBean.getRemoteUrl());
                        }
                        break;
                    }
                }
                // A flags bean is kept only when its derived file exists on disk, so a recording
                // without a flags file adds nothing.
                if(new File(newFlagsBean.getLocalPath()).exists()) {
                    addLocalList.add(newFlagsBean);
                    SjLogUtil.d(TAG, "onLineToLocalData: add flags localPath="+newFlagsBean.getLocalPath()+ " objectKey="+newFlagsBean.getObjectKey());
                }

                // Keypoint beans follow the same steps as flags beans, using the RECORD_KEYPOINT
                // type for path, key extension and bucket.
                TaskRecordUploadFileBean newKeypointBean = new TaskRecordUploadFileBean();
                newKeypointBean.setStepId(subBean.getStepId());
                newKeypointBean.setReplenish(subBean.isReplenish());
                newKeypointBean.setReview(subBean.isReview());

                newKeypointBean.setUploadStatus(SjOssUploadStatusEnum.PENDING);
                newKeypointBean.setProgress(0);
                newKeypointBean.setUploadType(FileUploadTypeEnum.RECORD_KEYPOINT.name());
                newKeypointBean.setBucketName(FileUploadTypeEnum.getBucket(FileUploadTypeEnum.RECORD_KEYPOINT));
                newKeypointBean.setLocalPath(FileUploadTypeEnum.getTaskReplaceRecordFilePath(subBean.getLocalPath(), FileUploadTypeEnum.RECORD_KEYPOINT));
                if (subBean.getObjectKey() != null) {
                    newKeypointBean.setObjectKey(subBean.getObjectKey().replace(FileUploadTypeEnum.RECORD.getFileExtension(), FileUploadTypeEnum.RECORD_KEYPOINT.getFileExtension()));
                }

                //查找之前是否已有远程地址，有则复用

                for (TaskUploadFileBean taskUploadFileBean : oldLocalList) {
                    if (taskUploadFileBean.getLocalPath() != null && taskUploadFileBean.getLocalPath().equals(newKeypointBean.getLocalPath())) {
                        if (taskUploadFileBean.getRemoteUrl() != null && taskUploadFileBean.getRemoteUrl().startsWith("http")) {
                            newKeypointBean.setRemoteUrl(taskUploadFileBean.getRemoteUrl());
                        }
                        break;
                    }
                }
                if(new File(newKeypointBean.getLocalPath()).exists()) {
                    addLocalList.add(newKeypointBean);
                    SjLogUtil.d(TAG, "onLineToLocalData: add keypoint localPath="+newKeypointBean.getLocalPath()+ " objectKey="+newKeypointBean.getObjectKey());
                }
            }
            localList.addAll(addLocalList);

            // localData receives the final list before the caller's callback runs, and the
            // callback is passed the same list.
            localData.setRecordList(localList);
            if (callback != null) callback.finish(localList);
        };

        //先遍历RecordList
        if (onlineData.getRecordList() != null && !onlineData.getRecordList().isEmpty()) {
            for (int subIndex = 0; subIndex < onlineData.getRecordList().size(); subIndex++) {
                SellersRecord sellersRecord = onlineData.getRecordList().get(subIndex);

                //如果在localList中已经包含，则直接跳过
                boolean hasExist = false;
                // Duplicate check against entries already added in this call. A match by local
                // path or by recording URL counts the entry as done without creating a second
                // bean.
                for (TaskRecordUploadFileBean existedBean : localList) {
                    if (existedBean == null) continue;
                    if ((existedBean.getLocalPath() != null && existedBean.getLocalPath().equals(sellersRecord.getLocalPath()))
                            || (existedBean.getRemoteUrl() != null && existedBean.getRemoteUrl().equals(sellersRecord.getRecordUrl()))) {
                        hasExist = true;
                        break;
                    }
                }
                // Flags and keypoint entries are saved in recordList without their upload type. The
                // merge derives them again from their recording, so here they are only counted.
                String entryPath = sellersRecord.getLocalPath();
                // Skipped entries still raise the counter and call tempCallback, so the count
                // reaches localSize. If the last entry is skipped, this call is the one that
                // triggers the merge.
                if (hasExist || entryPath != null && (entryPath.endsWith(FileUploadTypeEnum.RECORD_FLAGS.getFileExtension())
                        || entryPath.endsWith(FileUploadTypeEnum.RECORD_KEYPOINT.getFileExtension()))) {
                    localFinishSize[0]++;
                    tempCallback.finish(localList);
                    continue;
                }

                // The new recording bean carries only step data, local path and URL; the base
                // conversion fills in upload type, bucket, object key and upload status.
                TaskRecordUploadFileBean subBean = new TaskRecordUploadFileBean();
                subBean.setStepId(sellersRecord.getStepId());
                subBean.setReplenish(sellersRecord.isReplenish());
                subBean.setReview(sellersRecord.isReview());
                subBean.setLocalPath(sellersRecord.getLocalPath());
                subBean.setRemoteUrl(sellersRecord.getRecordUrl());
                // The conversion mutates subBean and hands that same object back, possibly at
                // once, so subBean is added before it starts.
                OnLineToLocalDataCallback<TaskRecordUploadFileBean> itemCallback = (convertedBean) -> {
                    // The entry is looked up by fileId, which the base conversion may have copied
                    // from a reused old bean, and is replaced at the same index so localList keeps
                    // the online order.
                    for (TaskRecordUploadFileBean localFile : localList) {
                        if (localFile.getFileId().equals(convertedBean.getFileId())) {
                            int index = localList.indexOf(localFile);
                            localList.set(index, convertedBean);
                            break;
                        }
                    }
                    localFinishSize[0]++;
                    tempCallback.finish(localList);
                };

                localList.add(subBean);
                TaskUploadFileBean.onLineToLocalData(sjMiniTask, stepIndex, subIndex, subBean, oldLocalList, FileUploadTypeEnum.RECORD, itemCallback);

                SjLogUtil.d(TAG, "onLineToLocalData: map recordList localPath="+subBean.getLocalPath() + " remoteUrl="+subBean.getRemoteUrl());
            }
        }

        if (onlineData.getRecords() != null && !onlineData.getRecords().isEmpty()) {
            for (int subIndex = 0; subIndex < onlineData.getRecords().size(); subIndex++) {
                String recordUrl = onlineData.getRecords().get(subIndex);

                boolean hasExist = false;
                for (TaskRecordUploadFileBean existedBean : localList) {
                    if (existedBean == null) continue;
                    // A plain URL is compared with both the local path and the remote URL of
                    // earlier beans, because beans built from this list use the URL for both. A
                    // URL already given as a recordList recording URL is therefore skipped and
                    // only counted.
                    if ((existedBean.getLocalPath() != null && existedBean.getLocalPath().equals(recordUrl))
                            || (existedBean.getRemoteUrl() != null && existedBean.getRemoteUrl().equals(recordUrl))) {
                        hasExist = true;
                        break;
                    }
                }
                if (hasExist) {
                    localFinishSize[0]++;
                    tempCallback.finish(localList);
                    continue;
                }

                //虽然整体是个列表，但单条也关注其是否恢复文件
                TaskRecordUploadFileBean subBean = new TaskRecordUploadFileBean();
                // A records entry carries only a URL, so the URL doubles as the local path, which
                // lets the base conversion match an old bean stored under that path. stepId comes
                // from the step, while replenish and review stay false.
                subBean.setLocalPath(recordUrl);
                subBean.setStepId(onlineData.getStepId());
                subBean.setReplenish(false);
                subBean.setReview(false);
                subBean.setRemoteUrl(recordUrl);
                OnLineToLocalDataCallback<TaskRecordUploadFileBean> itemCallback = (convertedBean) -> {
                    for (TaskRecordUploadFileBean localFile : localList) {
                        if (localFile.getFileId().equals(convertedBean.getFileId())) {
                            int index = localList.indexOf(localFile);
                            localList.set(index, convertedBean);
                            break;
                        }
                    }

                    localFinishSize[0]++;
                    tempCallback.finish(localList);
                };

                localList.add(subBean);
                TaskUploadFileBean.onLineToLocalData(sjMiniTask, stepIndex, subIndex, subBean, oldLocalList, FileUploadTypeEnum.RECORD, itemCallback);
                SjLogUtil.d(TAG, "onLineToLocalData: map records localPath="+subBean.getLocalPath() + " remoteUrl="+subBean.getRemoteUrl());
            }
        }
    }
}
