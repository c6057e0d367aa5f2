package com.daltevia.ailinggong.montage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知媒体库扫描任务文件, 让电脑通过 MTP 连接手机时能看到新写入的文件。
 */
public class MtpUtil {

    private MtpUtil() {
    }

    /**
     * Asks the media scanner to index one file. The scan itself runs in the background.
     */
    public static void scanFileAsync(Context context, File file) {
        if (context == null || file == null || !file.isFile()) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Indexes every file under the directory (or the path itself when it is a file). The folder
     * is walked on a ThreadPoolManager thread; a missing path does nothing.
     */
    public static void scanMtpAsync(Context context, final String path) {
        if (context == null || path == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                collectFiles(new File(path), paths);
                if (!paths.isEmpty()) {
                    MediaScannerConnection.scanFile(appContext, paths.toArray(new String[0]), null, null);
                }
            }
        });
    }

    private static void collectFiles(File file, List<String> paths) {
        if (file.isFile()) {
            paths.add(file.getAbsolutePath());
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            collectFiles(child, paths);
        }
    }
}
