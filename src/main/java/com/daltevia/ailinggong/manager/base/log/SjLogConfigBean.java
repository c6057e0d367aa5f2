/*
 * Holds the log settings and builds the local and upload paths from them. Every field but userId
 * is final, and changing userId changes the upload directory.
 */
package com.daltevia.ailinggong.manager.base.log;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志配置
 */
public class SjLogConfigBean {
    /**
     * 平台名称
     */
    private final String platForm;

    /**
     * 本地日志缓存路径，原则上只能为私有目录，没有SDCard读写权限,为防止污染其它应用或系统文件。 只能放在应用的私有目录下,
     * 如：/data/data/包名/cache/
     */
    private final String logCacheDir;

    /**
     * 本地日志文件最大值
     */
    private final long logFileMaxSize;

    /**
     * 日志上传间隔
     */
    private final long logFileUploadTimeInterval;

    /**
     * 是否记录所有日志， true：记录所有日志（包括info、debug、warn、error四种级别），false：只记录warn、error两种级别日志
     */
    private final boolean logAllInfo;

    /**
     *  用户id
     */
    private String userId;


    public SjLogConfigBean(String platForm, String logCacheDir,
                           long logFileMaxSize, long logFileUploadTimeInterval, boolean logAllInfo,
                           String userId) {
        this.platForm = platForm;
        this.logCacheDir = logCacheDir;
        this.logFileMaxSize = logFileMaxSize;
        this.logFileUploadTimeInterval = logFileUploadTimeInterval;
        this.logAllInfo = logAllInfo;
        this.userId = userId;
    }

    /**
     * 更改用户id
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取用户id
     * @return
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取文件大小最大值
     * @return
     */
    public long getLogFileMaxSize() {
        return logFileMaxSize;
    }

    /**
     * 获取日志上传时间间隔
     * @return
     */
    public long getLogFileUploadTimeInterval() {
        return logFileUploadTimeInterval;
    }

    /**
     * 是否记录所有信息
     * @return
     */
    public boolean isLogAllInfo() {
        return logAllInfo;
    }

    /**
     * 返回云端path
     * @return 平台/logs/用户id/Android/yyyy-MM-dd/
     */
    public String getUploadFileParentDir() {
        // With no user id there is no upload directory and null is returned. For platForm "p" and
        // userId "42" the result is "p/logs/42/Android/" followed by today's date in yyyy-MM-dd
        // and a slash.
        if (userId == null || TextUtils.isEmpty(userId)) {
            return null;
        }
        final String parentPath = platForm + "/logs/" + userId + "/Android/";
        return parentPath + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "/";
    }

    /**
     * 本地日志所在父文件
     * @return
     */
    public String getLocalFileParentPath() {
        String filePath = logCacheDir;
        // Adds a separator only when one is missing, so "/cache" and "/cache/" both become
        // "/cache/logs/". An empty dir also gets none, because lastIndexOf returns -1, which
        // equals length - 1, giving just "logs/".
        filePath += (filePath.lastIndexOf("/") == filePath.length() - 1) ? "" : "/";
        filePath += "logs/";
        return filePath;
    }

    /**
     * 本地路径
     *
     * @return
     */
    public String getLocalFilePath() {
        // The file name goes down to the second, so two calls in the same second return the same
        // path.
        String dateStr = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
        return getLocalFileParentPath() + dateStr + ".log";
    }
}
