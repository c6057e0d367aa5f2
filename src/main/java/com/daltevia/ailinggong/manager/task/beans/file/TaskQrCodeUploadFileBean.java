/*
 * Moves a step's QR-code results between the local step bean and the server step result in both
 * directions. Each item carries, besides the shared file fields, a status and decoded data as
 * strings. localToOnLineData writes two server lists per call: full SellersQrcode records and
 * lighter QrcodeContent entries with image URL, data and an integer status. onLineToLocalData
 * rebuilds the local list from the full records when that list is present, else from the content
 * list, passing each item to the inherited per-item overload with the local QR_CODE files.
 */
package com.daltevia.ailinggong.manager.task.beans.file;

import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.QrcodeContent;
import com.daltevia.ailinggong.net.model.SellersQrcode;
import com.daltevia.ailinggong.net.model.TaskStepResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码任务  二维码内容
 */
public class TaskQrCodeUploadFileBean extends TaskUploadFileBean {

    private final static String TAG = "TaskQrCodeUploadFileBean";

    /**
     * Kept as a string locally; the QrcodeContent form on the server side holds it as an int, so
     * it is parsed one way and printed the other.
     */
    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * localData must not be null; a null QR list returns early and leaves task's QR lists
     * untouched, while an empty one sets both to empty lists.
     */
    public static void localToOnLineData(TaskStepResult task, TaskStepDataBean localData) {
        List<TaskQrCodeUploadFileBean> localQrCodeList = localData.getQrCodeList();
        if (localQrCodeList == null) {
            return;
        }
        SjLogUtil.d(TAG, "localToOnLineData: " + "localSize=" + localQrCodeList.size());
        List<SellersQrcode> remoteSellerQrCodeList = new ArrayList<SellersQrcode>();
        List<QrcodeContent> remoteQrCodeList = new ArrayList<>();
        TaskQrCodeUploadFileBean hasData;
        for (int i = 0; i < localQrCodeList.size(); i++) {
            hasData = localQrCodeList.get(i);
            SellersQrcode hasOne = new SellersQrcode();
            hasOne.setStepId(hasData.getStepId());
            hasOne.setReplenish(hasData.isReplenish());
            hasOne.setReview(hasData.isReview());
            hasOne.setLocalPath(hasData.getLocalPath());
            hasOne.setImage_url(hasData.getRemoteUrl());
            hasOne.setStatus(hasData.getStatus());
            hasOne.setData(hasData.getData());
            remoteSellerQrCodeList.add(hasOne);
            QrcodeContent qrcodeContent = new QrcodeContent();
            qrcodeContent.setImage_url(hasData.getRemoteUrl());
            qrcodeContent.setData(hasData.getData());
            // Status becomes an int for QrcodeContent: "12" gives 12, while null or text such as
            // "ok" gives 0, so one unreadable status does not stop the loop.
            try {
                qrcodeContent.setStatus(hasData.getStatus() != null ? Integer.parseInt(hasData.getStatus()) : 0);
            } catch (NumberFormatException e) {
                qrcodeContent.setStatus(0);
            }
            remoteQrCodeList.add(qrcodeContent);
            SjLogUtil.d(TAG, "localToOnLineData: " + "map" +
                    " localPath=" + hasData.getLocalPath() +
                    " remoteUrl=" + hasData.getRemoteUrl()
                    + " status=" + hasData.getStatus());
        }
        task.setQrcodeList(remoteSellerQrCodeList);
        task.setQrcodes(remoteQrCodeList);
    }

    /**
     * Fills result's QR list from origin; local contributes only its QR_CODE file list, and result
     * always ends up with a new list, empty when origin has neither source.
     */
    public static void onLineToLocalData(MiniTask miniTask, int stepIndex, TaskStepResult origin, TaskStepDataBean local, TaskStepDataBean result) {
        List<TaskQrCodeUploadFileBean> files = new ArrayList<>();
        List<TaskUploadFileBean> localUploadedFileInfoList = getFileList(local, FileUploadTypeEnum.QR_CODE);
        SjLogUtil.d(TAG, "onLineToLocalData: " + "stepIndex=" + stepIndex + " remoteSize=" + (origin.getQrcodeList() != null ? origin.getQrcodeList().size() : 0));
        // 用线上的为准
        if (origin.getQrcodeList() != null) {
            for (int i = 0; i < origin.getQrcodeList().size(); i++) {
                SellersQrcode sellersQrcode = origin.getQrcodeList().get(i);
                TaskQrCodeUploadFileBean localData = new TaskQrCodeUploadFileBean();
                localData.setStepId(sellersQrcode.getStepId());
                localData.setReplenish(sellersQrcode.isReplenish());
                localData.setReview(sellersQrcode.isReview());
                localData.setLocalPath(sellersQrcode.getLocalPath());
                localData.setRemoteUrl(sellersQrcode.getImage_url());
                localData.setStatus(sellersQrcode.getStatus());
                localData.setData(sellersQrcode.getData());
                // Before it is added, each item goes through the inherited overload with the step
                // index, its position i and the local QR_CODE files.
                onLineToLocalData(miniTask, stepIndex, i, localData, localUploadedFileInfoList, FileUploadTypeEnum.QR_CODE, null);
                files.add(localData);
                SjLogUtil.d(TAG, "onLineToLocalData: " + "map" +
                        " localPath=" + localData.getLocalPath() +
                        " remoteUrl=" + localData.getRemoteUrl()
                        + " status=" + localData.getStatus());
            }
        } else if (origin.getQrcodes() != null && !origin.getQrcodes().isEmpty()) {
            // qrcodes carry a status but no flags, so replenish and review keep their defaults.
            // The image URL doubles as the local path, and stepId comes from the step.
            for (int i = 0; i < origin.getQrcodes().size(); i++) {
                QrcodeContent qrcodeContent = origin.getQrcodes().get(i);
                TaskQrCodeUploadFileBean localData = new TaskQrCodeUploadFileBean();
                localData.setStepId(origin.getStepId());
                localData.setLocalPath(qrcodeContent.getImage_url());
                localData.setRemoteUrl(qrcodeContent.getImage_url());
                // The int status turns back into a string, so a status of 3 is stored as "3" and
                // would parse back to 3 when sent again.
                localData.setStatus(String.valueOf(qrcodeContent.getStatus()));
                localData.setData(qrcodeContent.getData());
                onLineToLocalData(miniTask, stepIndex, i, localData, localUploadedFileInfoList, FileUploadTypeEnum.QR_CODE, null);
                files.add(localData);
                SjLogUtil.d(TAG, "onLineToLocalData: " + "map" +
                        " localPath=" + localData.getLocalPath() +
                        " remoteUrl=" + localData.getRemoteUrl()
                        + " status=" + localData.getStatus());
            }
        }
        result.setQrCodeList(files);
    }
}
