/* Stand-in for OpenCV's Android Utils bitmap converters, written in Java (the originals are JNI over
 * libjnigraphics): copies pixels between a Bitmap and an 8-bit RGBA/RGB/gray Mat. */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Fills {@code mat} (reallocated as CV_8UC4, bitmap height x width) with the bitmap's pixels as RGBA. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null || mat == null) {
            throw new IllegalArgumentException("bmp and mat must not be null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            int color = pixels[i];
            rgba[j] = (byte) Color.red(color);
            rgba[j + 1] = (byte) Color.green(color);
            rgba[j + 2] = (byte) Color.blue(color);
            rgba[j + 3] = (byte) Color.alpha(color);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * Writes {@code mat} into {@code bmp}, which must be mutable and of the same size. The Mat must be 8-bit
     * with 1 (gray), 3 (RGB) or 4 (RGBA) channels.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (bmp == null || mat == null) {
            throw new IllegalArgumentException("mat and bmp must not be null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat must be CV_8UC1, CV_8UC3 or CV_8UC4, not " + mat);
        }
        if (mat.rows() != height || mat.cols() != width) {
            throw new IllegalArgumentException("Mat is " + mat.cols() + "x" + mat.rows()
                    + " but the bitmap is " + width + "x" + height);
        }
        Mat source = mat.isContinuous() ? mat : mat.clone();
        byte[] data = new byte[width * height * channels];
        source.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0, j = 0; i < pixels.length; i++, j += channels) {
            int first = data[j] & 0xff;
            if (channels == 1) {
                pixels[i] = Color.argb(255, first, first, first);
            } else {
                int alpha = channels == 4 ? data[j + 3] & 0xff : 255;
                pixels[i] = Color.argb(alpha, first, data[j + 1] & 0xff, data[j + 2] & 0xff);
            }
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
