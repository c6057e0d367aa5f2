/*
 * Holds a camera frame size and orientation and derives crop rectangles from them.
 * getCameraTruncRect() returns the whole frame with width and height swapped. Each strip method
 * starts from that rect and cuts a band CROP_PROPROTION_INT percent (40) deep along one edge, so
 * the swap carries through to every strip.
 */
package com.daltevia.ailinggong.pano.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

public class CameraXPhotoCropSize {
    private static final String TAG = "PhotoCropSize";
    /**
     * 裁剪比例（百分比）
     */
    private static int CROP_PROPROTION_INT = Math.round(40);
    private int cameraWidth;
    private int cameraHeight;
    private int orientation;

    public CameraXPhotoCropSize(Size cameraSize, int orientation) {
        this.cameraWidth = cameraSize.getWidth();
        this.cameraHeight = cameraSize.getHeight();
        this.orientation = orientation;
    }

    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 返回 matrix 需要截取的部分<br/>
     * - top left 为（0，0）<br/>
     * - bottom right 为 (cameraHeight, cameraWidth)，宽高互换 <br/>
     * 不需要计算旋转角度
     */
    public Rect getCameraTruncRect() {
        Point truncSize = new Point(0, 0);
        int finalTruncSizeWidth = getCameraWidth();
        int finalTruncSizeHeight = getCameraHeight();

        Size camera = new Size(getCameraWidth(), getCameraHeight());

        truncSize.x = (getCameraWidth() - finalTruncSizeWidth) / 2;

        // Rect takes left, top, right and bottom, so a 1920×1080 camera size gives the rect 0, 0,
        // 1080, 1920.
        return new Rect(0, 0, finalTruncSizeHeight, finalTruncSizeWidth);
    }

    public Rect get30PercentRightRect() {
        Rect rect = getCameraTruncRect();
        // Rect's last two arguments are the right and bottom edges, so width and height act as the
        // far edges here. For a 1080-wide rect, left is 1080×60/100 = 648, which leaves a
        // 432-pixel strip on the right.
        int left = rect.width() * (100 - CROP_PROPROTION_INT) / 100;
        int top = 0;
        int width = rect.width();
        int height = rect.height();
        return new Rect(left, top, width, height);
    }

    public Rect get30PercentLeftRect() {
        Rect rect = getCameraTruncRect();
        int left = 0;
        int top = 0;
        // The left strip runs from 0 to 40 percent of the width: 432 for a width of 1080.
        int width = rect.width() * CROP_PROPROTION_INT / 100;
        int height = rect.height();
        return new Rect(left, top, width, height);
    }


    public Rect get30PercentTopRect() {
        Rect rect = getCameraTruncRect();
        int left = 0;
        int top = 0;
        int width = rect.width();
        // Keeps the full width and the top 40 percent of the height; a 1920-tall rect gets its
        // bottom edge at 768.
        int height = rect.height() * CROP_PROPROTION_INT / 100;

        return new Rect(left, top, width, height);
    }


    public Rect get30PercentButtomRect() {
        Rect rect = getCameraTruncRect();
        int left = 0;
        // Starts 60 percent of the way down, at 1152 for a height of 1920, and runs to the full
        // height.
        int top = rect.height() * (100 - CROP_PROPROTION_INT) / 100;
        int width = rect.width();
        int height = rect.height();

        return new Rect(left, top, width, height);
    }
}
