/* Stand-in for PictureSelector's LocalMedia (a 2-class stand-in instead of the served AAR's dependency
 * tree): one picked file, known only by its Uri and MIME type; the edited/compressed/cropped variants
 * PictureSelector makes do not exist here, so those paths are null. */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String realPath;
    private final String mimeType;

    public LocalMedia(String path, String realPath, String mimeType) {
        this.path = path;
        this.realPath = realPath;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAvailablePath() {
        return realPath != null ? realPath : path;
    }

    public String getCompressPath() {
        return null;
    }

    public String getCutPath() {
        return null;
    }

    public String getSandboxPath() {
        return null;
    }

    public String getVideoThumbnailPath() {
        return null;
    }

    public String getOriginalPath() {
        return null;
    }

    public String getWatermarkPath() {
        return null;
    }
}
