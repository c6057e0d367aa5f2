/*
 * Describes one file to upload: its id, local and remote locations, target bucket and key, status,
 * timing and progress. A new bean starts as PENDING with progress 0 and a random id. The remote
 * URL only accepts values that start with "http", and checkNeedUpload uses that same test to
 * decide whether the file still has to be uploaded.
 */
package com.daltevia.ailinggong.manager.base.oss.beans;

import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;

import java.io.Serializable;
import java.util.UUID;

/**
 * 上传文件信息
 */
public class SjOssUploadFileBean implements Serializable {

    /**
     * Starts at 0. Set it when the file's position in its source list matters.
     */
    private int originListIndex = 0;

    /**
     * 上传的文件信息，自定义uuid
     */
    private String fileId = UUID.randomUUID().toString().replace("-", "");

    /**
     * 上传的文件类型
     */
    private String uploadType;

    /**
     * 本地路径
     */
    private String localPath;

    /**
     * 远端url地址
     */
    private String remoteUrl;

    /**
     * 上传文件状态
     */
    private SjOssUploadStatusEnum uploadStatus = SjOssUploadStatusEnum.PENDING;

    /**
     * 上传的objectKey
     */
    private String objectKey;

    /**
     * 上传的bucketName
     */
    private String bucketName;

    /**
     * 上传开始时间
     */
    private Long startTime;

    /**
     * 上传结束时间
     */
    private Long endTime;

    /**
     * 当前进度
     */
    private int progress = 0;


    public int getOriginListIndex() {
        return originListIndex;
    }

    public void setOriginListIndex(int originListIndex) {
        this.originListIndex = originListIndex;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        // The getter applies the same "http" filter as the setter.
        if (checkIsNetUrl(remoteUrl)) {
            return remoteUrl;
        }
        return null;
    }

    public void setRemoteUrl(String remoteUrl) {
        // A value that is not an http string is ignored, so the previous remoteUrl stays rather
        // than being cleared.
        if (checkIsNetUrl(remoteUrl)) {
            this.remoteUrl = remoteUrl;
        }
    }

    public SjOssUploadStatusEnum getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(SjOssUploadStatusEnum uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns false when an http remote URL is already set. Otherwise it returns true unless the
     * local path is itself an http string; a null local path gives true.
     */
    public boolean checkNeedUpload() {
        if (checkIsNetUrl(getRemoteUrl())) {
            return false;
        }
        return !checkIsNetUrl(getLocalPath());
    }

    public boolean checkIsNetUrl(String path) {
        return path != null && path.startsWith("http");
    }


    public String getLogShowInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("fileId：").append(fileId);
        // Shows only the part after the last slash, so "/sdcard/a/b.jpg" logs as "b.jpg". A path
        // without a slash adds no name.
        if (localPath != null && localPath.contains("/")) {
            sb.append("，文件名称：").append(localPath.substring(localPath.lastIndexOf("/") + 1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // objectKey, bucketName and originListIndex are left out of this text.
        return "OssUploadFileBean{" +
                "fileId='" + fileId + '\'' +
                ", uploadType='" + uploadType + '\'' +
                ", localPath='" + localPath + '\'' +
                ", remoteUrl='" + remoteUrl + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", progress=" + progress +
                '}';
    }
}
