/*
 * Scores how alike two BGR images are by turning each into a 64-bit perceptual hash and returning
 * the share of matching bits, from 0 to 1. compare always uses the DCT-based pHash; hashBased
 * converts both inputs to grayscale copies, so the caller's Mats are left untouched, and the hash
 * helpers then resize those copies in place.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageHash {
    public static float compare(Mat mat1, Mat mat2) {

        return hashBased(mat1, mat2, "pHash");
    }

    //"aHash", "dHash", "pHash"
    private static float hashBased(Mat mat1, Mat mat2, String method) {
        Mat prehandle1 = new Mat();
        Mat prehandle2 = new Mat();

        Imgproc.cvtColor(mat1, prehandle1, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(mat2, prehandle2, Imgproc.COLOR_BGR2GRAY);

        List<Integer> aHash1;
        List<Integer> aHash2;

        if (method.compareToIgnoreCase("aHash") == 0) {
            aHash1 = aHash(prehandle1);
            aHash2 = aHash(prehandle2);
        } else if (method.compareToIgnoreCase("dHash") == 0) {
            aHash1 = dHash(prehandle1);
            aHash2 = dHash(prehandle2);
        } else if (method.compareToIgnoreCase("pHash") == 0) {
            aHash1 = pHash(prehandle1);
            aHash2 = pHash(prehandle2);
        } else {
            // Any name other than the three hash methods, compared without case, throws.
            throw new RuntimeException("image compare hash method not exist :" + method);
        }
        prehandle1.release();
        prehandle2.release();
        // Bits are compared position by position; both lists have the same length because both
        // images go through the same helper, e.g. 48 equal bits out of 64 give 0.75.
        int same = 0;
        int total = aHash1.size();
        for (int i = 0; i < total; i++) {
            if (aHash1.get(i).equals(aHash2.get(i))) {
                same++;
            }
        }
        float rate = same * 1.00f / total;
        return rate;
    }

    private static List<Integer> aHash(Mat input) {
        // Works on an 8x8 thumbnail; each pixel brighter than its mean gives 1, producing 64 bits
        // row by row.
        Imgproc.resize(input, input, new Size(8, 8)); //resize为8x8
        double mean = Core.mean(input).val[0];
        List<Integer> aHash = new ArrayList<>();
        for (int row = 0; row < input.rows(); ++row) {
            for (int col = 0; col < input.cols(); ++col) {
                double[] m = input.get(row, col);
                int v = m[0] > mean ? 1 : 0;
                aHash.add(v);
            }
        }
        return aHash;

    }

    private static List<Integer> pHash(Mat input) {
        Size size = new Size(32, 32);
        Imgproc.resize(input, input, size);
        Mat dst = new Mat();             //创建用于存储输出图像的矩阵
        // The DCT needs floating-point input, so the 32x32 image is converted to 32-bit floats
        // first.
        input.convertTo(input, CvType.CV_32FC1, 255.0); //注意，一定要32位输入，否则DCT结果调整会出错
        Core.dct(input, dst);
        // Keeps the 8x8 top-left block (32 divided by 4), the lowest frequencies, and compares
        // each coefficient with that block's mean.
        Rect rect = new Rect(0, 0, (int) (size.width / 4), (int) (size.height / 4));
        Mat roi = new Mat(dst, rect);
        roi.copyTo(input);
        roi.release();
        dst.release();

        double mean = Core.mean(input).val[0];
        List<Integer> harshCode = new ArrayList<>();
        for (int row = 0; row < input.rows(); ++row) {
            for (int col = 0; col < input.cols(); ++col) {
                double[] m = input.get(row, col);
                int v = m[0] > mean ? 1 : 0;
                harshCode.add(v);
            }
        }
        return harshCode;
    }

    private static List<Integer> dHash(Mat input) {
        // OpenCV Size is width then height, so this gives 8 rows of 9 columns; each row yields 8
        // bits from comparing neighbouring pixels, 64 in total.
        Imgproc.resize(input, input, new Size(9, 8));
        List<Integer> aHash = new ArrayList<>();
        for (int row = 0; row < input.rows(); ++row) {
            for (int col = 0; col < input.cols() - 1; ++col) {
                double[] m1 = input.get(row, col);
                double[] m2 = input.get(row, col + 1);
                int v = m1[0] > m2[0] ? 1 : 0;
                aHash.add(v);
            }
        }
        return aHash;
    }
}
