/*
 * Describes where a photo sequence is stored. Files are named savePath/slotIndex/n.jpg, where n
 * counts up from imageStartIndex within a slot. It also locates the image saved just before this
 * sequence, so capture can resume against it.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import java.io.Serializable;

public class PhotoSaveOption implements Serializable {

    private String savePath;
    private int slotIndex;//目标位置下标
    private int imageStartIndex; //目标位置下的文件名起始值

    private boolean isDebugCompare = false;

    public PhotoSaveOption(String savePath, int slotIndex, int imageStartIndex) {
        this.savePath = savePath;
        this.imageStartIndex = imageStartIndex;
        this.slotIndex = slotIndex;
    }


    public String getCurrentPath() {
        return savePath + "/" + slotIndex;
    }

    /**
     * Within a slot, the previous file is the one before the start index. At index 0 it comes from
     * the previous slot instead, with the same index. For example, slot 2 and start 0 give
     * savePath/1/0.jpg. Slot 0 and start 0 give null, meaning there is no predecessor.
     */
    public String getPreviousSaveImageFilename() {
        if(imageStartIndex > 0) {
            return getCurrentPath() + "/" + (imageStartIndex - 1) + ".jpg";
        } else if(slotIndex > 0) {
            return savePath + "/" + (slotIndex - 1) + "/" + (imageStartIndex ) + ".jpg";
        } else {
            return null;
        }
    }

    public int getImageStartIndex() {
        return imageStartIndex;
    }

    /**
     * True exactly when getPreviousSaveImageFilename takes the previous-slot branch.
     */
    public boolean isPreviousImageUpSide() {
        return slotIndex > 0 && imageStartIndex == 0;
    }

    public void setImageStartIndex(int imageStartIndex) {
        this.imageStartIndex = imageStartIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public boolean isDebugCompare() {
        return this.isDebugCompare;
    }
}
