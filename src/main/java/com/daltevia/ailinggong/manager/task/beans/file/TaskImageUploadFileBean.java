/*
 * Moves a step's photos between the local step bean and the server step result in both directions.
 * localToOnLineData turns each local photo into a SellersPhoto, keeping stepId, the replenish and
 * review flags, local path and remote URL, and also builds a plain list of the remote URLs.
 * onLineToLocalData goes the other way, preferring the detailed photo list and falling back to the
 * URL list, and hands each rebuilt item to the inherited per-item overload with the local IMAGE
 * files before storing the result.
 */
package com.daltevia.ailinggong.manager.task.beans.file;

import android.text.TextUtils;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.SellersPhoto;
import com.daltevia.ailinggong.net.model.TaskStepResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的文件bean
 */
public class TaskImageUploadFileBean extends TaskUploadFileBean {

    private final static String TAG = "TaskImageUploadFileBean";

    /**
     * localData must not be null; a null photo list returns early, so task keeps whatever photo
     * lists it had.
     */
    public static void localToOnLineData(TaskStepResult task, TaskStepDataBean localData) {
        List<TaskImageUploadFileBean> localSellerPhotoList = localData.getPhotoList();
        if (localSellerPhotoList == null)
        {
            return;
        }
        SjLogUtil.d(TAG, "localToOnLineData: " + "localSize=" + localSellerPhotoList.size());
        List<SellersPhoto> remoteSellerPhotoList = new ArrayList<SellersPhoto>();
        List<String> remoteSellerSimplePhotos = new ArrayList<>();
        TaskImageUploadFileBean hasData;
        for (int i = 0;i < localSellerPhotoList.size();i++) {
            hasData = localSellerPhotoList.get(i);
            SellersPhoto hasOne = new SellersPhoto();
            hasOne.setStepId(hasData.getStepId());
            hasOne.setReplenish(hasData.isReplenish());
            hasOne.setReview(hasData.isReview());
            hasOne.setLocalPath(hasData.getLocalPath());
            hasOne.setPhotoUrl(hasData.getRemoteUrl());
            remoteSellerPhotoList.add(hasOne);
            // Only uploaded photos enter the URL list: with three local photos of which one has an
            // empty remote URL, photoList gets 3 entries and photos gets 2.
            if (!TextUtils.isEmpty(hasData.getRemoteUrl())) {
                remoteSellerSimplePhotos.add(hasData.getRemoteUrl());
            }
            SjLogUtil.d(TAG, "localToOnLineData: " + "map" +
                    " localPath=" + hasData.getLocalPath() +
                    " remoteUrl=" + hasData.getRemoteUrl());
        }
        task.setPhotoList(remoteSellerPhotoList);
        task.setPhotos(remoteSellerSimplePhotos);
    }

    /**
     * Builds result's photo list from origin, using local only for its IMAGE file list; result
     * always gets a new list, which is empty when origin carries neither a photo list nor photo
     * URLs.
     */
    public static void onLineToLocalData(MiniTask miniTask, int stepIndex, TaskStepResult origin, TaskStepDataBean local, TaskStepDataBean result) {
        List<TaskImageUploadFileBean> files = new ArrayList<>();
        List<TaskUploadFileBean> localUploadedFileInfoList = getFileList(local, FileUploadTypeEnum.IMAGE);
        SjLogUtil.d(TAG, "onLineToLocalData: " + "stepIndex=" + stepIndex + " remoteSize=" + (origin.getPhotoList() != null ? origin.getPhotoList().size() : 0));
        // 用线上的为准
        if (origin.getPhotoList() != null && !origin.getPhotoList().isEmpty()) {
            for (int i = 0; i < origin.getPhotoList().size(); i++) {
                SellersPhoto sellersPhoto = origin.getPhotoList().get(i);
                TaskImageUploadFileBean localData = new TaskImageUploadFileBean();
                localData.setStepId(sellersPhoto.getStepId());
                localData.setReplenish(sellersPhoto.isReplenish());
                localData.setReview(sellersPhoto.isReview());
                localData.setLocalPath(sellersPhoto.getLocalPath());
                localData.setRemoteUrl(sellersPhoto.getPhotoUrl());
                // Each item is handed to the inherited overload, with the step index, its position
                // i, the local IMAGE files and the IMAGE type, before being added to files.
                onLineToLocalData(miniTask, stepIndex, i, localData, localUploadedFileInfoList, FileUploadTypeEnum.IMAGE, null);
                files.add(localData);
                SjLogUtil.d(TAG, "onLineToLocalData: " + "map" +
                        " localPath=" + localData.getLocalPath() +
                        " remoteUrl=" + localData.getRemoteUrl());
            }
        } else  if (origin.getPhotos() != null && !origin.getPhotos().isEmpty()){
            // Fallback when only URLs exist: each URL becomes both local path and remote URL,
            // stepId comes from the step itself, and the replenish and review flags keep their
            // defaults.
            for (int i = 0; i < origin.getPhotos().size(); i++) {
                String uri = origin.getPhotos().get(i);
                TaskImageUploadFileBean localData = new TaskImageUploadFileBean();
                localData.setStepId(origin.getStepId());
                localData.setLocalPath(uri);
                localData.setRemoteUrl(uri);
                onLineToLocalData(miniTask, stepIndex, i, localData, localUploadedFileInfoList, FileUploadTypeEnum.IMAGE, null);
                files.add(localData);
                SjLogUtil.d(TAG, "onLineToLocalData: " + "map" +
                        " localPath=" + localData.getLocalPath() +
                        " remoteUrl=" + localData.getRemoteUrl());
            }
        }
        result.setPhotoList(files);
    }
}
