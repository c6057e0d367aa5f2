/*
 * Holds the local paths of a processed photo and its thumbnail, along with a clarity flag, all set
 * and read through plain accessors.
 */
package com.daltevia.ailinggong.net.model;

/**
 * A processed photo: native path, thumbnail path and clarity flag.
 */
public class Photo {
    private String nativePhotoPath;
    private String nativeThumbnailPath;
    /**
     * isClarity is an int rather than a boolean and is stored as given; it is 0 when never set.
     */
    private int isClarity;

    public String getNativePhotoPath() {
        return nativePhotoPath;
    }

    public void setNativePhotoPath(String nativePhotoPath) {
        this.nativePhotoPath = nativePhotoPath;
    }

    public String getNativeThumbnailPath() {
        return nativeThumbnailPath;
    }

    public void setNativeThumbnailPath(String nativeThumbnailPath) {
        this.nativeThumbnailPath = nativeThumbnailPath;
    }

    public int getIsClarity() {
        return isClarity;
    }

    public void setIsClarity(int isClarity) {
        this.isClarity = isClarity;
    }
}
