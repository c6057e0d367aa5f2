package com.daltevia.ailinggong.manager.base.oss;

/**
 * 上传的文件状态
 */
public enum SjOssUploadStatusEnum {
    /**
     * 准备
     */
    PENDING,

    /**
     * 上传中
     */
    UPLOADING,

    /**
     * 上传成功
     */
    SUCCESS,

    /**
     * 上传失败
     */
    FAILURE,

    /**
     * 上传取消
     */
    CANCEL
}
