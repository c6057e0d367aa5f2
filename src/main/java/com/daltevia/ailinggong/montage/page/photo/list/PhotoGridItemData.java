package com.daltevia.ailinggong.montage.page.photo.list;

import android.graphics.Bitmap;

/**
 * 照片网格中的一项: 缩略图和原图的文件路径。
 */
public class PhotoGridItemData {

    private final Bitmap bitmap;
    private final String filename;

    public PhotoGridItemData(Bitmap bitmap, String filename) {
        this.bitmap = bitmap;
        this.filename = filename;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Full path of the photo file the thumbnail was made from.
     */
    public String getFilename() {
        return filename;
    }
}
