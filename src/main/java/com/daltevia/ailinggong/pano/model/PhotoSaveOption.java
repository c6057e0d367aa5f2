/*
 * Holds the folder that captured images are saved to, the group code that starts their file names,
 * and the index of the next image. It also builds the path of the image just before that index.
 */
package com.daltevia.ailinggong.pano.model;

import java.io.Serializable;

public class PhotoSaveOption implements Serializable {
    private String savePath;
    private int imageStartIndex; //开始的图片编号
    private String randomCode;
    private boolean isDebugCompare = false;

    public PhotoSaveOption(String savePath, String randomCode, int imageStartIndex) {
        this.savePath = savePath;
        this.imageStartIndex = imageStartIndex;
        this.randomCode = randomCode;
    }

    public String getCurrentPath() {
        return savePath;
    }

    /**
     * With savePath "/d", randomCode "GROUP7" and index 3 this returns "/d/GROUP7_2.jpg". At index
     * 0 or below there is no earlier image, so it returns null.
     */
    public String getPreviousSaveImageFilename() {
        if (imageStartIndex > 0) {
            return  getCurrentPath() + "/" + randomCode + "_" +(imageStartIndex-1) + ".jpg";
        }
        return null;
    }

    public int getImageStartIndex() {
        return imageStartIndex;
    }

    public void setImageStartIndex(int imageStartIndex) {
        this.imageStartIndex = imageStartIndex;
    }

    public String getRandomCode() {
        return randomCode;
    }


    public boolean isDebugCompare() {
        return isDebugCompare;
    }
}
