/*
 * Measures how alike two images are in colour. Each image is converted to HSV and binned into a
 * normalized hue-saturation histogram, and the two histograms are then compared by correlation.
 * comPareHist is the only entry point. hsHist builds a new histogram on each call, which
 * comPareHist releases once the score is read.
 */
package com.daltevia.ailinggong.util;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.imgproc.Imgproc;

import java.util.Collections;

/**
 * 直方图比对工具：拼接拍摄时比较上一张照片的边缘与当前取景的相似度。
 */
public final class HistUtils {

    private HistUtils() {
    }

    /**
     * Compares two BGR images by their hue-saturation histograms and returns the correlation,
     * from -1 to 1, where 1 means identical colour distributions. Empty or missing images give 0.
     */
    public static double comPareHist(Mat first, Mat second) {
        if (first == null || second == null || first.empty() || second.empty()) {
            return 0;
        }
        Mat histFirst = hsHist(first);
        Mat histSecond = hsHist(second);
        double result = Imgproc.compareHist(histFirst, histSecond, Imgproc.HISTCMP_CORREL);
        histFirst.release();
        histSecond.release();
        return result;
    }

    private static Mat hsHist(Mat bgr) {
        Mat hsv = new Mat();
        // Four-channel and one-channel inputs are first turned into three-channel BGR, because the
        // HSV conversion used here needs three channels.
        if (bgr.channels() == 4) {
            Mat tmp = new Mat();
            Imgproc.cvtColor(bgr, tmp, Imgproc.COLOR_BGRA2BGR);
            Imgproc.cvtColor(tmp, hsv, Imgproc.COLOR_BGR2HSV);
            tmp.release();
        } else if (bgr.channels() == 1) {
            Mat tmp = new Mat();
            Imgproc.cvtColor(bgr, tmp, Imgproc.COLOR_GRAY2BGR);
            Imgproc.cvtColor(tmp, hsv, Imgproc.COLOR_BGR2HSV);
            tmp.release();
        } else {
            Imgproc.cvtColor(bgr, hsv, Imgproc.COLOR_BGR2HSV);
        }
        Mat hist = new Mat();
        // 50 hue bins over 0..180 and 60 saturation bins over 0..256.
        Imgproc.calcHist(Collections.singletonList(hsv), new MatOfInt(0, 1), new Mat(), hist,
                new MatOfInt(50, 60), new MatOfFloat(0f, 180f, 0f, 256f));
        // Min-max scaling to 0..1 makes the score depend on how colours are spread, not on how
        // many pixels each image has.
        Core.normalize(hist, hist, 0, 1, Core.NORM_MINMAX);
        hsv.release();
        return hist;
    }
}
