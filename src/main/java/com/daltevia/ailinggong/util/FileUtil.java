package com.daltevia.ailinggong.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具。copyFileUsingFileStreams、deleteDir、deleteFile、isFileExist、makeDir 等通用方法继承自
 * com.baidu.ai.utils.FileUtil，这里只补充应用自己用到的方法。
 */
public class FileUtil extends com.baidu.ai.utils.FileUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies the file at source to dest, replacing dest. The parent folder of dest must exist.
     */
    public static void copyFile(String source, String dest) throws IOException {
        copyFileUsingFileStreams(new File(source), new File(dest));
    }

    /**
     * Creates dirPath with any missing parents and returns true when the directory exists
     * afterwards, whether it was just created or already there. With clearIfExisted, an existing
     * directory is emptied first (every caller in the app passes false).
     */
    public static boolean createDirIfNotExisted(String dirPath, boolean clearIfExisted) {
        if (StringUtil.isBlank(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            if (clearIfExisted) {
                deleteContent(dirPath);
            }
            return true;
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * True when something exists at path. Same test as isFileExist; a null path gives false.
     */
    public static boolean fileIsExists(String path) {
        return path != null && isFileExist(path);
    }

    /**
     * File name without folder and extension: "/x/PanoPhotos/pano_12.jpg" gives "pano_12".
     */
    public static String getPanoFileNameNoEx(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Local file path for a picked uri. file:// gives its path; content:// gives the MediaStore
     * DATA path when that file is readable, otherwise the content is copied into the app's cache
     * folder and the copy's path is returned. Null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String dataPath = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(context, uri);
    }

    /**
     * Saves a frame of the video at videoPath as "<video name>_thumb.jpg" in outDir and returns its
     * path, or null when no frame can be read.
     */
    public static String getVideoThumbnail(Context context, String videoPath, String outDir) throws IOException {
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Logger.e("getVideoThumbnail " + videoPath, e);
            return null;
        } finally {
            retriever.release();
        }
        if (frame == null) {
            return null;
        }
        makeDir(outDir);
        File out = new File(outDir, getPanoFileNameNoEx(videoPath) + "_thumb.jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } finally {
            frame.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * Whole file as UTF-8 text.
     */
    public static String readFileSdcardFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Writes content as UTF-8, replacing the file. Returns true once the text is written.
     */
    public static boolean writeFileSdcardFile(String path, String content) throws IOException {
        try (OutputStream os = new FileOutputStream(path)) {
            os.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            os.flush();
        }
        return true;
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // The provider has no such column or refuses the query
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (StringUtil.isBlank(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!createDirIfNotExisted(dir.getAbsolutePath(), false)) {
            return null;
        }
        File out = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger.e("getPath " + uri, e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }
}
