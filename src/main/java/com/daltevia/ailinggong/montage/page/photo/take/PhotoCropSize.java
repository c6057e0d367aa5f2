/*
 * Maps a camera frame onto a preview surface whose aspect ratio may differ. It finds the centered
 * camera region with the surface's aspect ratio. It derives 40% edge strips of that region for
 * matching overlapping shots. It also builds a matrix that stretches the preview so one axis fills
 * the surface, centered. All results are recomputed from the five fields on every call, which are
 * fixed at construction.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

public class PhotoCropSize {

    private static final String TAG = "PhotoCropSize";
    private int cameraWidth;
    private int cameraHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private int orientation;

    /**
     * Evaluates to 40, so each edge strip below covers 40% of the cropped width or height,
     * whatever the method names say.
     */
    private static int CROP_PROPROTION_INT = Math.round(0.4f * 100);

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
     * Camera pixels per surface pixel horizontally. A zero surface width gives Infinity here, and
     * a division error in the integer math of getCameraTruncRect.
     */
    public float getScaleX() {
        return cameraWidth * 1.0f / surfaceWidth;
    }

    public float getScaleY() {
        return cameraHeight * 1.0f / surfaceHeight;
    }

    /**
     * True when the camera's aspect ratio is wider than the surface's. The other axis is then the
     * one kept whole when cropping.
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
     * Keeps the full camera extent on the tighter axis and trims the other to the surface ratio,
     * centered. For example, camera 1600x1200 with surface 1200x1200 gives width 1200*1200/1200 =
     * 1200, x = (1600-1200)/2 = 200, so the result is (200,0)-(1400,1200). Integer division
     * truncates the trimmed size.
     */
    public Rect getCameraTruncRect() {
        Point point = new Point(0, 0);
        int width = getCameraWidth();
        int height = getCameraHeight();
        Size rect = new Size(getCameraWidth(), getCameraHeight());
        if (isCameraWider()) {
            width = getCameraHeight() * getSurfaceWidth() / getSurfaceHeight();
            point.x = (getCameraWidth() - width) / 2;
            Log.i(TAG, "wider " + point + " ;width:" + width + " ;rect:" + rect);
        } else {
            height = getCameraWidth() * getSurfaceHeight() / getSurfaceWidth();
            point.y = (getCameraHeight() - height) / 2;
            Log.i(TAG, "thinner " + point + " ;rect" + rect);
        }
        return new Rect(point.x, point.y, point.x + width, point.y + height);
    }

    /**
     * Coordinates are relative to the cropped region, not the full frame, because frames are
     * cropped before these strips are applied. With a 1200-wide crop, left = 1200*60/100 = 720.
     */
    public Rect get30PercentRightRect() {
        Rect rect = getCameraTruncRect();
        int left = rect.width() * (100 - CROP_PROPROTION_INT) / 100;
        return new Rect(left, 0, rect.width(), rect.height());
    }

    public Rect get30PercentLeftRect() {
        Rect rect = getCameraTruncRect();
        return new Rect(0, 0, rect.width() * CROP_PROPROTION_INT / 100, rect.height());
    }

    public Rect get30PercentTopRect() {
        Rect rect = getCameraTruncRect();
        return new Rect(0, 0, rect.width(), rect.height() * CROP_PROPROTION_INT / 100);
    }

    public Rect get30PercentButtomRect() {
        Rect rect = getCameraTruncRect();
        int top = rect.height() * (100 - CROP_PROPROTION_INT) / 100;
        return new Rect(0, top, rect.width(), rect.height());
    }



    /**
     * The inverse scales map camera size to surface size. Their ratio is how much the axis that
     * would be letterboxed must stretch to fill the surface. For camera 1600x1200 on surface
     * 1200x1200: scales are 0.75 and 1.0, scaleFinalX = 1.333, deltaWidth = round(0.333*1200) =
     * 400, translateX = -200.
     */
    public Matrix getSurfaceScretchMatrix() {
        Matrix matrix = new Matrix();
        float scaleX = 1.0f / getScaleX();
        float scaleY = 1.0f / getScaleY();
        Log.i(TAG, "scaleX,Y:("+scaleY+","+scaleX+")" +
                "x:"+ getSurfaceWidth() + ":" + getCameraWidth() +
                " y: " + getSurfaceHeight() + ":" + getCameraHeight());
        float scaleFinalX = 1.0f;
        float scaleFinalY = 1.0f;
        int translateX = 0;
        int translateY = 0;

        if (isCameraWider()) {
            scaleFinalX = scaleY / scaleX;
            // The surplus width after stretching. Shifting by minus half of it centers the
            // stretched preview, so equal amounts overflow on each side.
            int deltaWidth = Math.round((scaleFinalX - 1) * getSurfaceWidth());
            translateX = deltaWidth * -1 / 2;
        } else {
            scaleFinalY = scaleX / scaleY;
            int deltaHeight = Math.round((scaleFinalY - 1) * getSurfaceHeight());
            translateY = deltaHeight * -1 / 2;
        }

        // The translation is added after the scale, so it is in surface pixels and is not scaled
        // again.
        matrix.postScale(scaleFinalX, scaleFinalY);
        matrix.postTranslate(translateX, translateY);
        Log.i(TAG, "final scaleX,Y:(" + scaleFinalX + "," + scaleFinalY + ")"
                + (isCameraWider() ? "wider" : "thinner"));
        return matrix;
    }


}
