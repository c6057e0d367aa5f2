/*
 * Carries one stitching outcome to the caller: a success flag, a float error code, the latest
 * photo's id, and the paths of the thumbnail and the full image. The success flag, error code and
 * full image path are fixed at construction. The thumbnail path and latest index can be set again
 * later.
 */
package com.baidu.ai.mobilestitch.model;

/**
 * 拼接结果
 */
public class MobileStitchResult {

    /**
     * 是否拼接成功
     */
    private final boolean success;
    /**
     * 完整图片的缩略图路径
     */
    private String thumbnailPath;
    /**
     * 完整图片的路径
     */
    private final String fullImgPath;
    /**
     * 最新拍摄照片的id
     */
    private int latestPhotoIndex;
    /**
     * 错误编号
     */
    private final float errCode;

    /**
     * The arguments come in this order: success, error code, latest index, then the thumbnail path
     * before the full image path.
     */
    public MobileStitchResult(final boolean success, final float errCode, final int latestPhotoIndex, final String thumbnailPath, final String fullImgPath) {
        this.success = success;
        this.errCode = errCode;
        this.latestPhotoIndex = latestPhotoIndex;
        this.thumbnailPath = thumbnailPath;
        this.fullImgPath = fullImgPath;
    }

    public float getErrCode() {
        return errCode;
    }

    public void setThumbnailPath(final String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFullImgPath() {
        return fullImgPath;
    }

    public void setLatestPhotoIndex(final int latestPhotoIndex) {
        this.latestPhotoIndex = latestPhotoIndex;
    }

    public int getLatestPhotoIndex() {
        return latestPhotoIndex;
    }

    public boolean isSuccess() {
        return success;
    }
}
