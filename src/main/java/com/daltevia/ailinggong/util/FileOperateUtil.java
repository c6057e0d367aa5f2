package com.daltevia.ailinggong.util;

import android.content.Context;
import android.text.TextUtils;

import com.daltevia.ailinggong.net.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照/录像文件的目录与命名工具：任务缓存目录下分 Photo（原图）、Thumbnail（缩略图）、Video（视频）三个子目录。
 */
public final class FileOperateUtil {

    /** 原图目录 */
    private static final int TYPE_IMAGE = 1;
    /** 缩略图目录 */
    private static final int TYPE_THUMBNAIL = 2;
    /** 视频目录 */
    private static final int TYPE_VIDEO = 3;

    private static final String FOLDER_IMAGE = "Photo";
    private static final String FOLDER_THUMBNAIL = "Thumbnail";
    private static final String FOLDER_VIDEO = "Video";

    private FileOperateUtil() {
    }

    /**
     * The folder of the given type under rootPath, e.g. (ctx, 3, "/x/task1") gives "/x/task1/Video".
     * A blank rootPath falls back to the app's temp cache dir, or its external files dir when that
     * is not set yet. The folder is not created here.
     */
    public static String getFolderPath(Context context, int type, String rootPath) {
        String root = rootPath;
        if (TextUtils.isEmpty(root)) {
            root = AppConfig.TEMP_CACHE_DIR;
        }
        if (TextUtils.isEmpty(root) && context != null) {
            File dir = context.getExternalFilesDir(null);
            root = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        String folder;
        switch (type) {
            case TYPE_THUMBNAIL:
                folder = FOLDER_THUMBNAIL;
                break;
            case TYPE_VIDEO:
                folder = FOLDER_VIDEO;
                break;
            case TYPE_IMAGE:
            default:
                folder = FOLDER_IMAGE;
                break;
        }
        if (root.endsWith(File.separator)) {
            return root + folder;
        }
        return root + File.separator + folder;
    }

    /**
     * A file name made of the current time to the millisecond plus extension, e.g. ".mp4" gives
     * "20240101120000123.mp4".
     */
    public static String createFileNmae(String extension) {
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        return extension == null ? name : name + extension;
    }

    /**
     * Deletes a recorded video and, when present, its thumbnail: the ".jpg" of the same name in the
     * sibling Thumbnail folder. True when the video file was deleted.
     */
    public static boolean deleteVideoFile(String videoPath, Context context) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        File video = new File(videoPath);
        File parent = video.getParentFile();
        if (parent != null && parent.getParentFile() != null) {
            File thumbnail = new File(parent.getParentFile(), FOLDER_THUMBNAIL + File.separator
                    + video.getName().replace("mp4", "jpg"));
            if (thumbnail.isFile()) {
                thumbnail.delete();
            }
        }
        return video.isFile() && video.delete();
    }
}
