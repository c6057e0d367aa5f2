/*
 * Static helpers that convert between Android Bitmap, camera Image and OpenCV Mat, save images,
 * and check a photo for tilt. The YUV copy methods flatten the planes of a YUV_420_888 Image into
 * one byte array laid out as I420 (Y, then U, then V) inside a single-channel Mat 1.5 times the
 * image height, which imageToMatBGR and imageToMatRGBA then convert with OpenCV's I420 codes.
 * tiltDetect crops the central half of a bitmap, finds line segments with Sobel, threshold and
 * probabilistic Hough, and keeps the longest near the top and the longest near the bottom. It
 * judges the photo by the slopes of those two lines, returning an annotated bitmap, the verdict
 * and a text.
 */
package com.daltevia.ailinggong.montage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.util.Log;

import com.daltevia.ailinggong.net.model.LineModel;
import com.daltevia.ailinggong.net.model.ResultModel;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * When isRgb is true, the channels are swapped from BGR to RGB into a new Mat before copying;
     * Utils.matToBitmap then fills an ARGB_8888 bitmap of the same size.
     */
    public static Bitmap matToBitmap(Mat mat, boolean isRgb) {
        if (isRgb) {
            Mat dst = new Mat();
            Imgproc.cvtColor(mat, dst, Imgproc.COLOR_BGR2RGB);
            mat = dst;
        }

        Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }

    public static Mat bitmapToMat(Bitmap bitmap, boolean isBgr) {
        Mat mat = new Mat();
        // Utils.bitmapToMat yields a 4-channel RGBA Mat; isBgr converts it in place to 3-channel
        // BGR.
        Utils.bitmapToMat(bitmap, mat);

        if (isBgr) {
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
        }

        return mat;
    }

    public static Mat imageToMatBGR(Image image) {
        Mat yuv = imageToMatYUV(image);

        Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC3);
        Imgproc.cvtColor(yuv, mat, Imgproc.COLOR_YUV2BGR_I420);
        return mat;
    }

    public static Mat imageToMatRGBA(Image image) {
        Mat yuv = imageToMatYUV(image);

        Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC4);
        Imgproc.cvtColor(yuv, mat, Imgproc.COLOR_YUV2RGBA_I420);
        return mat;
    }

    public static Mat imageToMatYUV(Image image) {
        int w = image.getWidth(), h = image.getHeight();

        // planar data
        Image.Plane[] planes = image.getPlanes();

        int i = 0; // current copied index of the byte array
        // YUV_420_888 counts 12 bits per pixel, so this is w*h*3/2 bytes; for 640×480 that is
        // 460800 bytes, 307200 of Y plus 76800 each of U and V.
        byte[] data = new byte[image.getWidth() * image.getHeight()
                * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
        byte[] rowData = new byte[planes[0].getRowStride()]; // row buffer

        for (int channel = 0; channel < planes.length; channel++) {
            ByteBuffer buffer = planes[channel].getBuffer();
            int rowStride = planes[channel].getRowStride();
            int pixelStride = planes[channel].getPixelStride();
            // The chroma planes are subsampled by two in both directions, so the shift halves the
            // width and the row count for U and V.
            int shift = (channel == 0) ? 0 : 1;
            int rowWidth = (channel == 0) ? w : w >> shift;
            int rowCount = (channel == 0) ? h : h >> shift;

            for (int row = 0; row < rowCount; row++) {
                // Integer division makes this 12/8 = 1, so the first branch handles planes whose
                // samples are packed one byte apart and copies each row directly.
                int bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
                if (pixelStride == bytesPerPixel) {
                    int length = rowWidth * bytesPerPixel;
                    buffer.get(data, i, length);

                    // Advance buffer the remainder of the row stride, unless on the last row.
                    // Otherwise, this will throw an IllegalArgumentException because the buffer
                    // doesn't include the last padding.
                    if (rowCount - row != 1) {
                        ((Buffer) buffer).position(buffer.position() + rowStride - length);
                    }
                    i += length;
                } else {
                    // On the last row only read the width of the image minus the pixel stride
                    // plus one. Otherwise, this will throw a BufferUnderflowException because the
                    // buffer doesn't include the last padding.
                    if (rowCount - row == 1) {
                        // With an interleaved chroma plane of pixelStride 2 and w 640, the last
                        // row needs bytes up to index (320-1)*2 = 638, so reading 639 bytes is
                        // enough.
                        buffer.get(rowData, 0, w - pixelStride + 1);
                    } else {
                        buffer.get(rowData, 0, rowStride);
                    }

                    // Pick every pixelStride-th byte.
                    for (int col = 0; col < rowWidth; col++) {
                        // Keeps only the bytes at multiples of pixelStride, dropping the
                        // interleaved samples of the other chroma plane.
                        data[i++] = rowData[col * pixelStride];
                    }
                }
            }
        }

        // h + h/2 rows of w bytes matches the I420 layout expected by the COLOR_YUV2*_I420
        // conversions.
        Mat mat = new Mat(h + h / 2, w, CvType.CV_8UC1);
        mat.put(0, 0, data);
        return mat;
    }

    /**
     * Gives the same I420 layout as imageToMatYUV but sets each plane's start explicitly: U at w*h
     * and V at w*h*1.25, e.g. 307200 and 384000 for 640×480. It sizes the array from the image's
     * own format.
     */
    public static Mat yuvI420ImageToMat(Image image) {
        int w = image.getWidth(), h = image.getHeight();

        Image.Plane[] planes = image.getPlanes();
        int i = 0; // current copied index of the byte array
        byte[] data = new byte[ImageFormat.getBitsPerPixel(image.getFormat()) * (w * h) / 8];
        byte[] rowData = new byte[planes[0].getRowStride()];

        for (int channel = 0; channel < planes.length; channel++) {
            ByteBuffer buffer = planes[channel].getBuffer();
            int rowStride = planes[channel].getRowStride();
            int pixelStride = planes[channel].getPixelStride();
            if (channel == 1) {
                i = w * h;
            } else if (channel == 2) {
                i = (int) (w * h * 1.25);
            }

            int shift = (channel == 0) ? 0 : 1;
            int rowWidth = (channel == 0) ? w : w >> shift;
            int rowCount = (channel == 0) ? h : h >> shift;
            for (int row = 0; row < rowCount; row++) {
                int length;
                if (pixelStride == 1) {
                    length = rowWidth;
                    buffer.get(data, i, length);
                    i += length;
                } else {
                    // Reads up to the last needed sample only; for example, 320 samples at stride
                    // 2 read 639 bytes.
                    length = (rowWidth - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);

                    for (int col = 0; col < rowWidth; col++) {
                        data[i++] = rowData[col * pixelStride];
                    }
                }

                // The skip to the next row's start is left out on the last row, where the plane's
                // buffer may end without the trailing padding.
                if (row < rowCount - 1) {
                    ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }
            }
        }

        Mat mat = new Mat(h + h / 2, w, CvType.CV_8UC1);
        mat.put(0, 0, data);
        return mat;
    }

    public static Mat cropImage(Mat src, Rect roi) {
        // This Mat is a view that shares src's pixels; copyTo gives an independent result that
        // later changes to src do not affect.
        Mat roiMat = new Mat(src, roi);
        Mat dst = new Mat();
        roiMat.copyTo(dst);
        return dst;
    }


    public static void saveBitmap(Bitmap bitmap, String filepath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filepath));
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
    }

    public static boolean saveMat(Mat m, String filename) {
        // Returns OpenCV's success flag; the file format follows the extension in filename.
        return Imgcodecs.imwrite(filename, m);
    }

    public static Bitmap resize(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }


    /**
     * Decodes only the first plane as compressed image data, such as a JPEG capture, and returns
     * null for a null image or a failed decode. The result is rotated by 90 degrees, swapping
     * width and height.
     */
    public static Bitmap imageToBitmap(final Image image){
        if (image == null) return null;
        Bitmap transBitmap = null;
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);

        Log.i(TAG, "image bytes length: " + data.length);

        transBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (transBitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        transBitmap = Bitmap.createBitmap(transBitmap, 0,0,transBitmap.getWidth(),transBitmap.getHeight(),matrix,false);

        return transBitmap;
    }

    public static ResultModel tiltDetect(Bitmap image) throws Exception {
        Mat origin = new Mat();
        Boolean result = false;
        Utils.bitmapToMat(image,origin);
        // The crop keeps the central half in each dimension; for example, 1200×1600 gives columns
        // 300 to 900 and rows 400 to 1200, a 600×800 rect.
        int clipLeft = origin.cols()/4;
        int clipRight = origin.cols() - origin.cols()/4 ;
        int clipTop = origin.rows()/4;
        int clipBottom = origin.rows() - origin.rows()/4;
        Log.d(TAG + "原图大小", origin.cols() + "*" + origin.rows());

        Rect range  = new Rect(clipLeft, clipTop, clipRight-clipLeft, clipBottom-clipTop);
        Log.d(TAG + "裁剪后大小", (clipRight-clipLeft) + "*" + (clipBottom-clipTop));

        Mat dst = new Mat(origin, range);
        //灰度化
        dst = new Mat(origin, range);
        // dst starts as a view into origin, but the gray output has a different channel count, so
        // cvtColor gives dst its own data and origin keeps its colour pixels for the drawing
        // below.
        Imgproc.cvtColor(dst, dst, Imgproc.COLOR_BGR2GRAY);

        // Sobel and threshold write back into the cropped image itself
        Mat result1_8 = dst;
        //2.灰度图化精确边界
        Imgproc.Sobel(dst,result1_8, CvType.CV_16S,0, 1, 9);

        Core.convertScaleAbs(dst, dst);

        //5.二值化
        Imgproc.threshold(dst, result1_8, 250, 255, Imgproc.THRESH_BINARY);

        //6.霍夫变换
        //=== Hough transform to detect lines ===
        Mat lines = new Mat();
        // Uses 1-pixel and 1-degree resolution, 50 votes, a minimum length of 50 pixels and gaps
        // up to 5 pixels; each row of lines holds x1, y1, x2, y2 in crop coordinates.
        Imgproc.HoughLinesP(dst, lines, 1, Math.PI / 180, 50, 50, 5);
        Log.d(TAG + "直线的数量rows:", lines.rows() + "");
        Log.d(TAG + "直线的数量cols:", lines.cols() + "");
        LineModel longestTopLine = null;
        LineModel longestBottomLine = null;
        double maxTopLineLength = 0;
        double maxBottomLineLength = 0;
        for (int x = 0; x < lines.rows(); x++)
        {
            int[] points = new int[4];
            lines.get(x, 0, points);
            int x1 = points[0];
            int y1 = points[1];
            int x2 = points[2];
            int y2 = points[3];

            //斜率
            double k = (y2 - y1 + 0.0) / (x2 - x1 - 0.0001);
            //截距 y=kx+b
            double b = y1 - k * x1;
            double len = Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            if (x2 == x1) {
                Log.d(TAG, "有无穷大的");
            } else {
                // Each segment is extended across the crop: its y at the left edge is b, and at
                // the right edge it is k*cols+b. A line counts as top when that left y is above
                // 2/5 of the crop height and as bottom when it is below 3/5; for 800 rows that
                // means under 320 or over 480, with the band between ignored. Only the longest of
                // each kind is kept.
                int yOffset1 = (int) b;
                int xOffset1 = dst.cols();
                int yOffset2 = (int) (k * dst.cols() + b);
                if (yOffset1 < dst.rows() * 2 / 5 && len > maxTopLineLength) {
                    longestTopLine = new LineModel(0,yOffset1,xOffset1,yOffset2);
                    maxTopLineLength = len;
                }

                if (yOffset1 > dst.rows() * 3 / 5 && len > maxBottomLineLength) {
                    longestBottomLine = new LineModel(0,yOffset1,xOffset1,yOffset2);
                    maxBottomLineLength = len;
                }


            }
        }

        // Both lines are required; callers must handle the thrown Exception when either is
        // missing.
        if (longestTopLine == null) {
            Log.d(TAG,"没有检测到线top");
            throw new Exception("Top base line not detected");
        }
        if (longestBottomLine == null)
        {
            Log.d(TAG,"没有检测到线bottom");
            throw new Exception("Bottom base line not detected");
        }

        //在第一次图上修改
        int realLongestTopLineX1 = longestTopLine.x1 + clipLeft;
        int realLongestTopLineY1 = longestTopLine.y1 + clipTop;
        int realLongestTopLineX2 = longestTopLine.x2 + clipLeft;
        int realLongestTopLineY2 = longestTopLine.y2 + clipTop;

        int realLongestBottomLineX1 = longestBottomLine.x1 + clipLeft;
        int realLongestBottomLineY1 = longestBottomLine.y1 + clipTop;
        int realLongestBottomLineX2 = longestBottomLine.x2 + clipLeft;
        int realLongestBottomLineY2 = longestBottomLine.y2 + clipTop;

        int up = realLongestBottomLineY1 - realLongestTopLineY1;
        int down = realLongestBottomLineY2 - realLongestTopLineY2;
        double vertical_top_ratio = (up + 0.0) / down;
        double topK = (realLongestTopLineY2 - realLongestTopLineY1 + 0.0) / (realLongestTopLineX2 - realLongestTopLineX1-0.0001);
        double bottomK = (realLongestBottomLineY2 - realLongestBottomLineY1 + 0.0) / (realLongestBottomLineX2 - realLongestBottomLineX1-0.0001);
        Log.d(TAG, "照片拍摄" + topK);
        Log.d(TAG, "照片拍摄" + bottomK);

        String userTip = "";
        // The photo fails when either slope lies strictly between 0.3 and 2, about 16.7 to 63.4
        // degrees with y growing downward; negative slopes and flatter or steeper lines pass. Only
        // a failing photo gets both lines drawn, in opaque red, since origin is in RGBA order.
        if ((topK > 0.3 && topK < 2) || (bottomK > 0.3 && bottomK < 2))
        {
            result = false;
            //画
            Imgproc.line(origin, new Point(longestTopLine.x1 + clipLeft, longestTopLine.y1 + clipTop),
                    new Point(longestTopLine.x2 + clipLeft, longestTopLine.y2 + clipTop),
                    new Scalar(255, 0, 0, 255), 2, Imgproc.LINE_AA, 0);
            Imgproc.line(origin, new Point(longestBottomLine.x1 + clipLeft, longestBottomLine.y1 + clipTop),
                    new Point(longestBottomLine.x2 + clipLeft, longestBottomLine.y2 + clipTop),
                    new Scalar(255, 0, 0, 255), 2, Imgproc.LINE_AA, 0);
            userTip = "照片不合格, "
                    + "\ntop-k:" +topK + ";\n倾斜角度:"+ Math.toDegrees(Math.atan(topK))
                    + ";\nbottom-k:" +bottomK + ";\n倾斜角度:"+ Math.toDegrees(Math.atan(bottomK));
        }
        else
        {
            result = true;
            userTip = "照片合格, "
                    + "\nstop-k:" +topK + ";\n倾斜角度:"+ Math.toDegrees(Math.atan(topK))
                    + ";\nbottom-k:" +bottomK + ";\n倾斜角度:"+ Math.toDegrees(Math.atan(bottomK));
        }

        // False keeps origin's RGBA channel order as it is when copying to the bitmap.
        ResultModel model = new ResultModel(matToBitmap(origin, false), result, userTip);

        return model;
    }

}
