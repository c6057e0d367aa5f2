package com.daltevia.ailinggong.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.daltevia.ailinggong.net.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.core.Core;
import org.opencv.core.Core.MinMaxLocResult;
import org.opencv.core.Mat;
import org.opencv.core.Range;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * 图片工具。Mat/Bitmap 转换、裁剪、保存 Mat 等 OpenCV 方法继承自拼接模块的
 * {@link com.daltevia.ailinggong.montage.utils.ImageUtil}；这里补充采样率计算、压缩保存、水印与多图拼接。
 */
public class ImageUtil extends com.daltevia.ailinggong.montage.utils.ImageUtil {

    private static final String TAG = "ImageUtil";

    /** imageSizeCompressSave 输出的最长边 */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    /** 拼接时在相邻照片之间找重叠区域的最低匹配度 */
    private static final double STITCH_MIN_MATCH = 0.5;
    private static final int STITCH_DIRECTION_LEFT = 1;

    /**
     * The largest power-of-two sample size that keeps both sides of the decoded image at least
     * reqWidth x reqHeight. options must hold the bounds from an inJustDecodeBounds pass.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Saves the bitmap as a JPEG (quality 100) at path, creating missing folders.
     */
    public static void saveBitmapToPath(String path, Bitmap bitmap) throws IOException {
        writeJpeg(bitmap, path, 100);
    }

    /**
     * Draws the address and the current time in the bottom-left corner of a copy of the bitmap and
     * saves it as a JPEG at path. A blank address leaves only the time.
     */
    public static void saveBitmapWithWaterMask(Context context, Bitmap bitmap, String path, String address) throws IOException {
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        // Text size follows the picture width so the mark reads alike on large and small images.
        float textSize = Math.max(12 * density, marked.getWidth() / 30f);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

        List<String> lines = new ArrayList<>();
        lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        if (!TextUtils.isEmpty(address)) {
            lines.addAll(wrap(address, textPaint, marked.getWidth() - 2 * textSize));
        }

        float lineHeight = textSize * 1.3f;
        float padding = textSize / 2;
        float top = marked.getHeight() - lines.size() * lineHeight - 2 * padding;
        Paint background = new Paint();
        background.setColor(Color.argb(0x66, 0, 0, 0));
        canvas.drawRect(0, top, marked.getWidth(), marked.getHeight(), background);
        float y = top + padding + textSize;
        for (String line : lines) {
            canvas.drawText(line, textSize, y, textPaint);
            y += lineHeight;
        }
        try {
            writeJpeg(marked, path, 100);
        } finally {
            marked.recycle();
        }
    }

    /**
     * Copies the image behind uri into a JPEG whose longer side is at most 1280 px, in the app's
     * external cache dir, and returns that file's path. If the image can't be read, the path of
     * the original (when the uri names a file) is returned instead.
     */
    public static String imageSizeCompressSave(Uri uri, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, COMPRESS_MAX_SIDE / 2, COMPRESS_MAX_SIDE / 2);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("无法解码图片: " + uri);
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > COMPRESS_MAX_SIDE) {
                float scale = COMPRESS_MAX_SIDE / (float) longer;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            String path = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            writeJpeg(bitmap, path, COMPRESS_QUALITY);
            bitmap.recycle();
            return path;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "图片压缩失败", e);
            String original = FileUtil.getPath(context, uri);
            return original != null ? original : (uri.getPath() != null ? uri.getPath() : "");
        }
    }

    /**
     * Joins overlapping photos taken in a row into one panorama and returns its path, a JPEG under
     * resultDir/Photo. direct 1 means each photo was taken to the left of the one before; any
     * other value means to the right. Neighbours are aligned by finding the edge third of the
     * previous photo inside the next one; photos whose overlap can't be found are placed side by
     * side.
     *
     * @throws IOException when no photo can be read or the result can't be written
     */
    public static String stitcherPhotos(int direct, ArrayList<String> photos, String resultDir) throws IOException {
        List<Mat> mats = new ArrayList<>();
        if (photos != null) {
            for (String path : photos) {
                Mat mat = Imgcodecs.imread(path);
                if (!mat.empty()) {
                    mats.add(mat);
                }
            }
        }
        if (mats.isEmpty()) {
            throw new IOException("没有可拼接的照片");
        }
        if (direct == STITCH_DIRECTION_LEFT) {
            Collections.reverse(mats);
        }
        int height = mats.get(0).rows();
        for (int i = 0; i < mats.size(); i++) {
            Mat mat = mats.get(i);
            if (mat.rows() != height) {
                Mat scaled = new Mat();
                Imgproc.resize(mat, scaled, new Size(Math.round(mat.cols() * (height / (double) mat.rows())), height));
                mats.set(i, scaled);
            }
        }

        List<Mat> parts = new ArrayList<>();
        parts.add(mats.get(0));
        for (int i = 1; i < mats.size(); i++) {
            Mat part = nonOverlapping(mats.get(i - 1), mats.get(i));
            if (part != null) {
                parts.add(part);
            }
        }
        Mat pano = new Mat();
        Core.hconcat(parts, pano);

        String root = TextUtils.isEmpty(resultDir) ? AppConfig.TEMP_CACHE_DIR : resultDir;
        File dir = new File(root, "Photo");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        String path = new File(dir, "pano_" + System.currentTimeMillis() + ".jpeg").getAbsolutePath();
        if (!Imgcodecs.imwrite(path, pano)) {
            throw new IOException("拼接结果保存失败: " + path);
        }
        return path;
    }

    /**
     * The part of next that lies right of prev: the right third of prev is searched for in the
     * left part of next, and next is cut just after the match. The whole of next when no match
     * is good enough; null when next adds nothing.
     */
    private static Mat nonOverlapping(Mat prev, Mat next) {
        int stripWidth = prev.cols() / 3;
        int bandTop = prev.rows() / 10;
        int bandBottom = prev.rows() - bandTop;
        int searchWidth = Math.min(next.cols(), next.cols() * 2 / 3 + stripWidth);
        if (stripWidth < 8 || bandBottom - bandTop < 8 || searchWidth < stripWidth) {
            return next;
        }
        Mat prevGray = gray(prev);
        Mat nextGray = gray(next);
        Mat strip = prevGray.submat(new Range(bandTop, bandBottom), new Range(prev.cols() - stripWidth, prev.cols()));
        Mat search = nextGray.submat(new Range(0, next.rows()), new Range(0, searchWidth));
        Mat result = new Mat();
        Imgproc.matchTemplate(search, strip, result, Imgproc.TM_CCOEFF_NORMED);
        MinMaxLocResult best = Core.minMaxLoc(result);
        result.release();
        prevGray.release();
        nextGray.release();
        if (best.maxVal < STITCH_MIN_MATCH) {
            return next;
        }
        int from = (int) best.maxLoc.x + stripWidth;
        if (from >= next.cols()) {
            return null;
        }
        return next.submat(new Range(0, next.rows()), new Range(from, next.cols()));
    }

    private static Mat gray(Mat bgr) {
        Mat gray = new Mat();
        if (bgr.channels() == 1) {
            bgr.copyTo(gray);
        } else {
            Imgproc.cvtColor(bgr, gray, bgr.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
        }
        return gray;
    }

    private static List<String> wrap(String text, Paint paint, float maxWidth) {
        List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int count = paint.breakText(text, start, text.length(), true, Math.max(maxWidth, paint.getTextSize()), null);
            if (count <= 0) {
                count = 1;
            }
            lines.add(text.substring(start, start + count));
            start += count;
        }
        return lines;
    }

    private static void writeJpeg(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("图片保存失败: " + path);
            }
        }
    }
}
