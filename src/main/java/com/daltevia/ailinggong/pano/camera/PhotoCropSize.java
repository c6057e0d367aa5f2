/*
 * Relates a camera frame size, given in the view's orientation, to the size of the surface that
 * shows it. Comparing the two axis scale factors shows which axis of the camera frame overflows
 * the surface's aspect ratio. getCameraTruncRect() crops that axis evenly from both sides, and the
 * strip methods cut edge bands from the cropped size. getSurfaceScretchMatrix() builds the view
 * transform that enlarges the same axis, so the preview fills the surface without distortion.
 */
package com.daltevia.ailinggong.pano.camera;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

public class PhotoCropSize {
    private static final String TAG = "PhotoCropSize";
    /**
     * 裁剪比例（百分比）
     */
    private static int CROP_PROPROTION_INT = Math.round(40);
    private int surfaceWidth;
    private int surfaceHeight;
    private int cameraWidth;
    private int cameraHeight;
    private int orientation;

    public PhotoCropSize(Size cameraSize, Size surfaceSize, int orientation) {
        this.cameraWidth = cameraSize.getWidth();
        this.cameraHeight = cameraSize.getHeight();
        this.surfaceWidth = surfaceSize.getWidth();
        this.surfaceHeight = surfaceSize.getHeight();
        this.orientation = orientation;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * Camera pixels per surface pixel along x; together with getScaleY() it decides which axis is
     * cropped. For a 1080×1920 camera on a 1080×1800 surface, this gives 1.0 against about 1.067
     * for y.
     */
    public float getScaleX() {
        return getCameraWidth() * 1.0f / getSurfaceWidth();
    }

    public float getScaleY() {
        return getCameraHeight() * 1.0f / getSurfaceHeight();
    }

    /**
     * Equal ratios count as not wider, and that branch then crops nothing.
     */
    public boolean isCameraWider() {
        return getScaleX() > getScaleY();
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
     * 返回 matrix 需要截取的部分，去掉黑边<br/>
     * matrix 的landscape view 情况下：<br/>
     * - top left 为（0，0）,需要写正值 <br/>
     * - bottom right 左边为 (cameraWidth, cameraHeight) <br/>
     * 不需要计算旋转角度
     */
    public Rect getCameraTruncRect() {
        Point truncSize = new Point(0, 0);
        int finalTruncSizeWidth = getCameraWidth();
        int finalTruncSizeHeight = getCameraHeight();

        Size camera = new Size(getCameraWidth(), getCameraHeight());

        if (isCameraWider()) {
            // Keeps the full camera height and narrows the width to the surface's ratio, splitting
            // the cut evenly between the two sides.
            finalTruncSizeWidth = getSurfaceWidth() * getCameraHeight() / getSurfaceHeight();
            truncSize.x = (getCameraWidth() - finalTruncSizeWidth) / 2;
            Log.i(TAG, "wider " + truncSize + " ;width:" + finalTruncSizeWidth + " ;rect:" + camera);
        } else {
            // In the 1080×1920-on-1080×1800 example, height becomes 1800×1080/1080 = 1800 and the
            // offset is (1920−1800)/2 = 60, so the result is Rect(0, 60, 1080, 1860).
            finalTruncSizeHeight = getSurfaceHeight() * getCameraWidth() / getSurfaceWidth();
            truncSize.y = (getCameraHeight() - finalTruncSizeHeight) / 2;
            Log.i(TAG, "thinner " + truncSize + " ;rect" + camera);
        }

        Rect rect = new Rect(truncSize.x, truncSize.y, truncSize.x + finalTruncSizeWidth, truncSize.y + finalTruncSizeHeight);

        return rect;
    }

    public Rect get30PercentRightRect() {
        Rect rect = getCameraTruncRect();
        // Strips use only the cropped width and height, with the origin at 0,0 rather than at the
        // crop offset. For a width of 1080, left is 648.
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
        int width = rect.width() * CROP_PROPROTION_INT / 100;
        int height = rect.height();
        return new Rect(left, top, width, height);
    }


    public Rect get30PercentTopRect() {
        Rect rect = getCameraTruncRect();
        int left = 0;
        int top = 0;
        int width = rect.width();
        int height = rect.height() * CROP_PROPROTION_INT / 100;

        return new Rect(left, top, width, height);
    }


    public Rect get30PercentButtomRect() {
        Rect rect = getCameraTruncRect();
        int left = 0;
        int top = rect.height() * (100 - CROP_PROPROTION_INT) / 100;
        int width = rect.width();
        int height = rect.height();

        return new Rect(left, top, width, height);
    }

    /**
     * 将（ camera rect）中的内容投影到 surface 上的那个矩阵<br/>
     */
    public Matrix getSurfaceScretchMatrix() {
        Matrix m = new Matrix();
        float inverseScaleX = 1 / getScaleX();
        float inverseScaleY = 1 / getScaleY();

        float scaleX = 1;
        float scaleY = 1;

        int transitionX = 0;
        int transitionY = 0;

        Log.i(TAG, "scaleX,Y:(" + inverseScaleY + "," + inverseScaleX + ")"
                + "x:" + getSurfaceWidth() + ":" + getCameraWidth()
                + " y: " + getSurfaceHeight() + ":" + getCameraHeight());
        // In the same example the thinner branch runs: scaleY is about 1.067/1.0, and the
        // translation is −round(0.067×1800)/2 = −60, which keeps the enlarged image centred
        // vertically.
        if (isCameraWider()) {
            scaleX = inverseScaleY / inverseScaleX;

            //放大后，起始点的偏移量
            transitionX = -1 * Math.round((scaleX - 1) * getSurfaceWidth()) / 2;
        } else {
            scaleY = inverseScaleX / inverseScaleY;

            transitionY = -1 * Math.round((scaleY - 1) * getSurfaceHeight()) / 2;
        }
        // The translation is applied after the scale, so the offset is measured in surface pixels.
        m.postScale(scaleX, scaleY);
        m.postTranslate(transitionX, transitionY);
        Log.i(TAG, "final scaleX,Y:(" + scaleX + "," + scaleY + ")" + (isCameraWider() ? "wider" : "thinner"));

        return m;
    }
}
