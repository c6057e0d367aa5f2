/*
 * Provides static helpers for the scan screen: dp/px conversion, saving a Bitmap as JPEG, copying
 * text to the clipboard, converting a CameraX YUV_420_888 frame to an ARGB Bitmap, and rotating a
 * Bitmap. QRCodeAnalyzer uses the YUV conversion and the rotation together to turn each analysed
 * frame into a displayable image.
 */
package com.daltevia.ailinggong.util.mlkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;

import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Utils {

    /**
     * 将dp转换为px
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero, e.g. 3 dp at density 2.625 is 7.875 px and becomes 7.
        return (int) dpToPx(context, (float) dp);
    }

    /**
     * 将px转换为dp
     */
    public static float pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides by the density directly, e.g. 100 px at density 2.5 gives 40 dp.
        return px / density;
    }

    public static int pxToDp(Context context, int px) {
        return (int) pxToDp(context, (float) px);
    }

    /**
     * Returns the written file, or null for a null name or an IOException. The parent directory is
     * created when it is missing.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String fileName) {
        if (fileName == null) return null;

        try {
            File file = new File(fileName);
            File directory = file.getParentFile();
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }

            // 保存为JPEG格式（也可改为PNG支持透明）
            try (FileOutputStream fos = new FileOutputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG is fully compressed in memory at quality 100, then written in one call.
                // Any alpha channel is lost, since JPEG has none.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                baos.close();
            }

            return file;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("BitmapSave", "保存Bitmap失败: " + e.getMessage());
            return null;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("二维码内容", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 将YUV_420_888格式的Image转换为Bitmap (Java实现)
     */
    public static Bitmap convertYUV420ToBitmapJava(ImageProxy image) {

        // Other formats are rejected because the loop below assumes three planes: a
        // full-resolution Y plane, and U and V planes subsampled by two in both directions.
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Input image format must be YUV_420_888");
        }

        // 获取图像尺寸
        int width = image.getWidth();
        int height = image.getHeight();

        // 获取每个平面的缓冲区
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        // 获取每个平面的行步长（考虑可能的填充）
        int yRowStride = image.getPlanes()[0].getRowStride();
        int uvRowStride = image.getPlanes()[1].getRowStride();
        int uvPixelStride = image.getPlanes()[1].getPixelStride();

        // 创建Y、U、V数组
        byte[] yData = new byte[yBuffer.remaining()];
        // duplicate() reads through a separate position, so the proxy's own buffers keep their
        // positions.
        yBuffer.duplicate().get(yData);

        byte[] uData = new byte[uBuffer.remaining()];
        uBuffer.duplicate().get(uData);

        byte[] vData = new byte[vBuffer.remaining()];
        vBuffer.duplicate().get(vData);

        // 输出像素数组
        int[] pixels = new int[width * height];

        // YUV到RGB转换（BT.601标准）
        for (int y = 0; y < height; y++) {
            int yRowOffset = y * yRowStride;
            // Each U/V sample covers a 2x2 block of pixels: row y reads chroma row y/2, and column
            // x reads sample x/2 stepped by the pixel stride, e.g. 2 when U and V are interleaved.
            int uvRowOffset = (y >> 1) * uvRowStride; // y / 2
            int pixelRowOffset = y * width;

            for (int x = 0; x < width; x++) {
                // Y is indexed with the row stride and a pixel step of one byte.
                int yIndex = yRowOffset + x;
                int uvIndex = uvRowOffset + (x >> 1) * uvPixelStride; // x / 2

                // 获取YUV值
                int yValue = (yData[yIndex] & 0xFF);
                int uValue = (uData[uvIndex] & 0xFF) - 128;
                int vValue = (vData[uvIndex] & 0xFF) - 128;

                // 亮度减去16后不小于0
                int yScaled = Math.max(0, yValue - 16);

                // YUV到RGB转换
                int r = (298 * yScaled + 409 * vValue + 128) >> 8;
                // Together with r above, this is fixed-point BT.601 limited-range conversion, with
                // coefficients scaled by 256 and +128 for rounding. E.g. Y=235, U=V=128 gives
                // yScaled 219 and r = (298*219 + 128) >> 8 = 255.
                int g = (298 * yScaled - 100 * uValue - 208 * vValue + 128) >> 8;
                int b = (298 * yScaled + 516 * uValue + 128) >> 8;

                // 限制范围
                r = Math.min(255, Math.max(0, r));
                // Clamping is needed because strong chroma pushes the results outside 0–255.
                g = Math.min(255, Math.max(0, g));
                b = Math.min(255, Math.max(0, b));

                // 设置像素颜色
                pixels[pixelRowOffset + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }

        // 创建并返回Bitmap
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Rotates about the origin, and createBitmap shifts the result back into view, so 90 degrees
     * turns a WxH bitmap into an HxW one. The true flag enables bilinear filtering.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angleDegrees) {
        // 创建一个矩阵对象
        Matrix matrix = new Matrix();

        // 设置旋转角度
        matrix.postRotate(angleDegrees);

        // 使用矩阵创建新的Bitmap
        return Bitmap.createBitmap(
                source,         // 原始Bitmap
                0, 0,           // 起始x,y坐标
                source.getWidth(),
                source.getHeight(),
                matrix,         // 变换矩阵
                true            // 是否在新的Bitmap中应用滤镜
        );
    }
}
