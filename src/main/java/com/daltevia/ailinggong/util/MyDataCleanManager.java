/*
 * Reports and clears the app's cache. getTotalCacheSize walks the internal and external cache dirs
 * recursively and sums the file lengths into a readable string. clearAllCache deletes their
 * contents depth first. The two methods share no state, and a missing external dir counts as zero
 * size or is skipped.
 */
package com.daltevia.ailinggong.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存管理：统计并清除应用的内部与外部缓存目录（设置页的“清除缓存”）。
 */
public final class MyDataCleanManager {

    private MyDataCleanManager() {
    }

    /**
     * Total size of the internal and external cache dirs, formatted like "0KB", "12.5KB", "3.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes everything inside the internal and external cache dirs; the dirs themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            // A directory is emptied before delete is called, because File.delete fails on a
            // directory that is not empty.
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        // Each step divides by 1024 and stops at the first value below 1: 1,572,864 bytes is 1536
        // KB, then 1.5 MB, shown as "1.5MB". Anything under 1024 bytes shows as "0KB".
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        double tb = gb / 1024d;
        if (tb < 1) {
            return scale(gb) + "GB";
        }
        return scale(tb) + "TB";
    }

    private static String scale(double value) {
        // Going through Double.toString keeps the printed decimal, which is rounded half up to two
        // places with trailing zeros dropped, so 12.50 gives "12.5" and 3.00 gives "3".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
