/*
 * Writes log lines to the Android console and, once initLogConfig has supplied a config, appends
 * them with a caller or stack-trace suffix to a local .log file on a background executor. It also
 * periodically zips the directory's .log files and hands the zip to an upload listener.
 * currentLogPath, timeHandler and isUploading are shared static state, read and changed under the
 * SjLogUtil class lock. The file being written rotates when it reaches the size limit or when an
 * upload clears its path. Uploads need a listener and a non-empty user id, set through setUserId.
 */
package com.daltevia.ailinggong.manager.base.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志工具类
 */
public class SjLogUtil {

    private static final String LOG_TAG = "LogFileOptions";

    /**
     * Console messages longer than this many characters are split across several Log calls by
     * logToConsoleChunked.
     */
    private static final int LOG_MAX_LENGTH = 4000;

    /**
     * Path of the file that writes currently append to; null means the next write asks the config
     * for a fresh path via getLocalFilePath. It is written only under the class lock.
     */
    private static volatile String currentLogPath;

    /**
     * Null until initLogConfig runs; while null, file writes are skipped, the timer does not start
     * and uploadFile throws.
     */
    private static SjLogConfigBean logConfigBean;

    private static volatile SjLogUploadOptions logUploadOptionsListener;

    /**
     * The live timer handler; a tick re-posts itself only while it is still this instance, so
     * replacing or nulling it ends the old timer's chain.
     */
    private static Handler timeHandler;

    /**
     * Set under the class lock so only one upload runs at a time; every exit path of uploadFile,
     * including the listener callbacks, resets it.
     */
    private static volatile boolean isUploading = false;


    /**
     * Ignored before initLogConfig; uploadFile refuses to run while the user id is empty.
     */
    public static void setUserId(String userId) {
        if (logConfigBean != null) {
            logConfigBean.setUserId(userId);
        }
    }

    /**
     * 初始化日志配置,主要进行日志配置的初始化以及日志定时任务的开展
     *
     * @param logConfigBean 日志配置
     * @throws Exception 日志配置为空时抛出
     */

    public static void initLogConfig(SjLogConfigBean logConfigBean, SjLogUploadOptions logUploadOptionsListener) throws Exception {
        // Rejecting null before taking the lock leaves any previous config, listener and timer
        // untouched.
        if (logConfigBean == null) {
            throw new Exception("日志配置实例异常");
        }

        synchronized (SjLogUtil.class) {
            d(LOG_TAG, "初始化日志工具类");
            // Stopping first means the old handler is no longer current when its next tick checks,
            // so only the timer started below keeps running.
            stopUploadTimer();
            SjLogUtil.logConfigBean = logConfigBean;
            SjLogUtil.logUploadOptionsListener = logUploadOptionsListener;
            initLocalLogFileList();
            // Starts nothing when the configured interval is zero or negative.
            startUploadTimer();
        }
    }

    /**
     * Restarting the timer also queues the immediate uploadFile(true) run from startUploadTimer,
     * so this triggers an upload now; without a config or with a non-positive interval it does
     * nothing.
     */
    public static void uploadLogFile(){
        stopUploadTimer();
        startUploadTimer();
    }

    public static void stopUploadTimer() {
        // The handler is swapped to null under the lock, and its messages are removed outside the
        // lock. A tick already running re-posts only while its handler is still the current one.
        final Handler timeHandlerBak;
        synchronized (SjLogUtil.class) {
            timeHandlerBak = timeHandler;
            timeHandler = null;

        }
        if (timeHandlerBak != null) {
            d(LOG_TAG, "停止定时器");
            // Drops queued ticks; a tick already inside handleMessage sees timeHandler no longer
            // equals itself and does not re-post.
            timeHandlerBak.removeMessages(0);
        }
    }

    private static void startUploadTimer() {
        if (logConfigBean == null) {
            return;
        }
        if (logConfigBean.getLogFileUploadTimeInterval() <= 0) {
            return;
        }

        stopUploadTimer();
        d(LOG_TAG, "启动定时器，开始执行定时任务上传");
        // Ticks run on the main looper, but the upload itself is pushed to the log executor so the
        // main thread is not blocked by zipping.
        final Handler timeHandlerBak = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                d(LOG_TAG, "定时器执行，开始执行定时任务上传");
                ThreadPoolManager.executeLog(() -> {
                    try {
                        // false clears currentLogPath, so the file being zipped stops receiving
                        // new lines.
                        uploadFile(false);
                    } catch (Exception e) {
                        e(LOG_TAG, "定时上传任务执行异常", e);
                    }
                });
                synchronized (SjLogUtil.class) {
                    if (timeHandler == this) {
                        // The interval is read again on each tick; for example, 60000 gives one
                        // upload attempt per minute.
                        sendEmptyMessageDelayed(0, logConfigBean.getLogFileUploadTimeInterval());
                    }
                }
            }
        };

        synchronized (SjLogUtil.class) {
            timeHandler = timeHandlerBak;
        }

        // The first tick comes one full interval after start; the immediate upload is handled
        // separately below.
        timeHandlerBak.sendEmptyMessageDelayed(0, logConfigBean.getLogFileUploadTimeInterval());

        ThreadPoolManager.executeLog(() -> {
            try {
                d(LOG_TAG, "开始进行初始化首次日志上传");
                // true keeps the current file out of this first upload so writes can continue into
                // it.
                uploadFile(true);
            } catch (Exception e) {
                e(LOG_TAG, "定时上传任务执行异常", e);
            }
        });
    }

    /**
     * Lists regular files ending in ".log" directly inside the configured directory, without
     * recursion, as absolute paths sorted by string order. A missing config, path or directory, or
     * a directory with no entries, gives an empty list rather than null.
     */
    private static List<String> initLocalLogFileList() {
        synchronized (SjLogUtil.class) {
            List<String> result = new ArrayList<>();
            if (logConfigBean == null) {
                return result;
            }
            final String localFileParentDir = logConfigBean.getLocalFileParentPath();

            if (TextUtils.isEmpty(localFileParentDir)) {
                return result;
            }
            final File parentFileDir = new File(localFileParentDir);
            if (!parentFileDir.exists()) {
                return result;
            }
            if (!parentFileDir.isDirectory()) {
                return result;
            }

            File[] files = parentFileDir.listFiles();

            if (files == null || files.length == 0) {
                return result;
            }
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".log")) {
                    result.add(file.getAbsolutePath());
                }
            }
            Collections.sort(result);
            return result;
        }
    }

    /**
     * Returns the absolute path of a non-empty zip holding the listed files, or null on any
     * failure, including exceptions, which are logged here and not thrown.
     */
    private static String zipFiles(List<String> earliestFilePathList) {
        if (logConfigBean == null) {
            d(LOG_TAG, "压缩失败，没有oss配置信息");
            return null;
        }

        try {
            final String localFileParentDir = logConfigBean.getLocalFileParentPath();
            if (localFileParentDir == null) {
                d(LOG_TAG, "压缩失败，无法获取上传文件夹路径");
                return null;
            }

            String zipFileName;
            List<File> fileList = new ArrayList<>();
            synchronized (SjLogUtil.class) {
                if (earliestFilePathList.isEmpty()) {
                    d(LOG_TAG, "压缩失败，待上传列表为空");
                    return null;
                }

                // Missing paths are skipped silently, but the zip name still comes from the first
                // path even if that file was skipped.
                for (String path : earliestFilePathList) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        fileList.add(file);
                    }
                }

                // 压缩包的文件名要和第一个文件的名称保持一致
                String firstFile = earliestFilePathList.get(0);
                // Example: "/data/logs/a_1.log" gives "a_1.zip", and user id "u9" then makes it
                // "u9_a_1.zip". Without a '/' after index 0 or without any '.', the whole path
                // plus ".zip" is used.
                int startIndex = firstFile.lastIndexOf('/');
                int endIndex = firstFile.lastIndexOf('.');

                if (startIndex > 0 && endIndex > 0) {
                    zipFileName = firstFile.substring(startIndex + 1, endIndex);
                    zipFileName += ".zip";
                } else {
                    zipFileName = firstFile + ".zip";
                }

                // The user id is prefixed only when the name does not already contain it, so names
                // are not prefixed twice.
                if (!TextUtils.isEmpty(logConfigBean.getUserId())
                        && !zipFileName.contains(logConfigBean.getUserId())
                ) {

                    zipFileName = logConfigBean.getUserId() + "_" + zipFileName ;
                }

            }
            if (fileList.isEmpty()) {
                d(LOG_TAG, "压缩失败，待上传列表中无有效文件");
                return null;
            }
            // The zip lands in the log directory itself; its ".zip" suffix keeps it out of
            // initLocalLogFileList.
            File zipFile = new File(localFileParentDir, zipFileName);
            writeZipFromFiles(zipFile, fileList);
            if (zipFile.exists() && zipFile.length() != 0) {
                return zipFile.getAbsolutePath();
            }
            d(LOG_TAG, "压缩失败，生成的zip无效");
            return null;
        } catch (Exception e) {
            e(LOG_TAG, "压缩异常", e);
        }
        return null;
    }

    /**
     * An IOException on any file stops the loop and reaches the caller, as do stream creation
     * failures.
     */
    private static void writeZipFromFiles(File zipFile, List<File> fileList) throws IOException {
        // Each entry is named by file name only, so the zip is flat; one 8192-byte buffer is
        // reused for all files.
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8192];
            for (File fileToZip : fileList) {
                if (fileToZip.isFile()) {
                    FileInputStream fis = null;
                    try {
                        ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                        zos.putNextEntry(zipEntry);
                        fis = new FileInputStream(fileToZip);
                        int length;
                        while ((length = fis.read(buffer)) > 0) {
                            zos.write(buffer, 0, length);
                        }
                        // Closing and nulling the input stream here stops the finally block from
                        // closing it a second time.
                        fis.close();
                        fis = null;
                        zos.closeEntry();
                    } catch (IOException e) {
                        // The finally below still closes the open input stream before the
                        // exception leaves.
                        throw e;
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        } finally {
            if (zos != null) {
                try {
                    // An error while closing is not reported, so zipFiles checks only that the
                    // result exists and is non-empty.
                    zos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the zip and then each listed log. A failed delete is logged and never thrown, so a
     * leftover log file is picked up again by the next upload.
     */
    private static void cleanupFiles(String zipPath, List<String> pathList) {
        if (zipPath != null) {
            File zipFile = new File(zipPath);
            if (zipFile.exists() && !zipFile.delete()) {
                d(LOG_TAG, "删除压缩包失败: " + zipPath);
            }
        }

        if (pathList != null) {
            for (String path : pathList) {
                try {
                    boolean deleted = new File(path).delete();
                    d(LOG_TAG, "删除旧日志: " + path + "，结果：" + (deleted ? "成功" : "失败"));
                } catch (Exception e) {
                    e(LOG_TAG, "删除旧日志异常: " + path, e);
                }
            }
        }
    }

    /**
     * ignoreCurrentFileWrite=false clears currentLogPath, so later writes start a new file instead
     * of growing one that is being zipped. The startup run passes true, keeps the path and leaves
     * that file out of the upload.
     */
    private static void uploadFile(boolean ignoreCurrentFileWrite) throws Exception {
        // Callers on the executor catch this and log it, so a missing config only produces an
        // error line.
        if (logConfigBean == null) {
            throw new Exception("请先初始化日志配置");
        }

        final SjLogUploadOptions uploadOptions = logUploadOptionsListener;
        // The listener is copied into a local first so the callbacks below use one instance even
        // if initLogConfig replaces it meanwhile.
        if (uploadOptions == null || TextUtils.isEmpty(logConfigBean.getUserId())) {
            e(LOG_TAG, "当前用户未登录，无法上传日志文件");
            return;
        }

        // Check-and-set under one lock keeps the timer run and the startup run from zipping the
        // same files together; any early return after this point must clear the flag.
        synchronized (SjLogUtil.class) {
            if (isUploading) {
                d(LOG_TAG, "上传任务已在进行中，跳过本次上传");
                return;
            }
            isUploading = true;
        }

        d(LOG_TAG, "开始上传日志文件");

        try {
            final String localFileDir = logConfigBean.getLocalFileParentPath();
            if (localFileDir == null || TextUtils.isEmpty(localFileDir)) {
                d(LOG_TAG, "日志文件上传失败，信息：源文件夹不存在");
                synchronized (SjLogUtil.class) { isUploading = false; }
                return;
            }

            List<String> retainLogFileNameList;
            final List<String> pendingUploadFileList;
            synchronized (SjLogUtil.class) {
                // Every .log file in the directory is uploaded, including the one currently being
                // written unless ignoreCurrentFileWrite is set.
                retainLogFileNameList = new ArrayList<>(initLocalLogFileList());
                if (retainLogFileNameList.isEmpty()) {
                    d(LOG_TAG, "日志文件上传失败，信息：待上传文件列表为空");
                    isUploading = false;
                    return;
                }
                Collections.sort(retainLogFileNameList);
                // Both names refer to the same list object, so the removal below also shrinks what
                // is zipped and later deleted. Example: a.log and b.log with b.log current and
                // ignoreCurrentFileWrite true upload only a.log.
                pendingUploadFileList = retainLogFileNameList;

                if (!ignoreCurrentFileWrite) {
                    // With the path cleared, the next writeLog call asks getLocalFilePath for a
                    // new file instead of growing one that is about to be deleted.
                    currentLogPath = null;
                } else if (currentLogPath != null) {
                    retainLogFileNameList.remove(new File(currentLogPath).getAbsolutePath());
                }
            }

            final String finalZipPath = zipFiles(pendingUploadFileList);

            if (finalZipPath == null || TextUtils.isEmpty(finalZipPath)) {
                d(LOG_TAG, "日志文件上传失败，信息：压缩文件地址为空");
                synchronized (SjLogUtil.class) { isUploading = false; }
                return;
            }

            File file = new File(finalZipPath);

            if (!file.exists()) {
                d(LOG_TAG, "日志文件上传失败，信息：压缩文件不存在");
                synchronized (SjLogUtil.class) { isUploading = false; }
                return;
            }

            // The remote name is plain concatenation, so any separator must already end
            // getUploadFileParentDir().
            final String plantUploadFileName = logConfigBean.getUploadFileParentDir() + file.getName();
            // isUploading stays true until the listener calls onSuccess or onFail; until one of
            // them runs, later uploads are skipped.
            uploadOptions.uploadFile(finalZipPath, plantUploadFileName, new SjLogUploadResult() {
                @Override
                public void onSuccess(String result) {
                    try{
                        d(LOG_TAG, "日志文件上传成功，地址：" + result);
                        // On success both the zip and the uploaded .log files are removed, so they
                        // are not sent again.
                        cleanupFiles(finalZipPath, pendingUploadFileList);
                    } finally {
                        synchronized (SjLogUtil.class) { isUploading = false; }
                    }
                }

                @Override
                public void onFail(String failMessage) {
                    try{
                        d(LOG_TAG, "日志文件上传失败，信息：" + failMessage);
                        // On failure only the zip is deleted and the logs stay on disk, so the
                        // next run zips and retries them.
                        cleanupFiles(finalZipPath, null);
                        synchronized (SjLogUtil.class) {
                            pendingUploadFileList.clear();
                        }
                    } finally {
                        synchronized (SjLogUtil.class) { isUploading = false; }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures from zipping or from the listener's uploadFile call and clears the
            // flag so later runs can proceed.
            try {
                e(LOG_TAG, "上传文件异常", e);
            } finally {
                synchronized (SjLogUtil.class) { isUploading = false; }
            }
        }
    }

    /**
     * Example: a 9000-character message gives chunkCount (9000+3999)/4000 = 3, with pieces
     * [0,4000), [4000,8000) and [8000,9000). The first is printed bare and the others get "[2/3] "
     * and "[3/3] ". A null message prints as "null".
     */
    private static void logToConsoleChunked(String tag, String msg, int level) {
        if (msg == null) msg = "null";
        
        if (msg.length() <= LOG_MAX_LENGTH) {
            dispatchLog(level, tag, msg);
            return;
        }

        int chunkCount = ((msg.length() + LOG_MAX_LENGTH - 1) / LOG_MAX_LENGTH);
        for (int i = 0; i < msg.length(); i += LOG_MAX_LENGTH) {
            int end = Math.min(i + LOG_MAX_LENGTH, msg.length());
            String chunk = msg.substring(i, end);
            int chunkCountIndex = (i / LOG_MAX_LENGTH) + 1;
            if (chunkCountIndex > 1) {
                chunk = "[" + chunkCountIndex + "/" + chunkCount + "] " + chunk;
            }
            dispatchLog(level, tag, chunk);
        }
    }

    /**
     * Any level not listed, including VERBOSE, goes to Log.d.
     */
    private static void dispatchLog(int level, String tag, String msg) {
        switch (level) {
            case Log.DEBUG: Log.d(tag, msg); break;
            case Log.INFO: Log.i(tag, msg); break;
            case Log.WARN: Log.w(tag, msg); break;
            case Log.ERROR: Log.e(tag, msg); break;
            default: Log.d(tag, msg); break;
        }
    }

    public static void i(String tag, String msg) {
        logToConsoleChunked(tag, msg, Log.INFO);
        writeLog("INFO", tag, msg, null);
    }

    /**
     * Debug lines always reach the console, but reach the file only when the config's isLogAllInfo
     * is on.
     */
    public static void d(String tag, String msg) {
        logToConsoleChunked(tag, msg, Log.DEBUG);
        if (logConfigBean == null || !logConfigBean.isLogAllInfo()) {
            return;
        }
        writeLog("DEBUG", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        logToConsoleChunked(tag, msg, Log.ERROR);
        writeLog("ERROR", tag, msg, null);
    }
    public static void w(String tag, String msg) {
        logToConsoleChunked(tag, msg, Log.WARN);
        writeLog("WARN", tag, msg, null);
    }

    /**
     * The console gets "e: " plus the throwable instead of msg, without chunking; the file gets
     * msg followed by the full stack trace.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, "e: ", throwable);
        writeLog("ERROR", tag, msg, throwable);
    }

    /**
     * The stack and thread name are taken here on the caller's thread, because inside the executor
     * task they would describe the executor thread instead.
     */
    private static synchronized void writeLog(String type, String tag, String msg, Throwable throwable) {
        if (logConfigBean == null) {
            return;
        }
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        final String threadName = Thread.currentThread().getName();
        ThreadPoolManager.executeLog(() -> {

            String callInfo ;

            callInfo = getString(stackTraceElements, threadName);
            try {

                final String logPath;
                synchronized (SjLogUtil.class) {
                    // A path whose file was deleted, for example by upload cleanup, and a null
                    // path both get a fresh path. A non-null empty path is kept, and the check
                    // below then drops the line.
                    if (currentLogPath != null && !TextUtils.isEmpty(currentLogPath)) {
                        File currentFile = new File(currentLogPath);
                        if (!currentFile.exists()) {
                            currentLogPath = logConfigBean.getLocalFilePath();
                            d(LOG_TAG, "生成新的日志路径（原始路径不存在）：" + currentLogPath);
                        }
                    } else if (currentLogPath == null) {
                        currentLogPath = logConfigBean.getLocalFilePath();
                        d(LOG_TAG, "生成新的日志路径（原始无路径）：" + currentLogPath);
                    }
                    logPath = currentLogPath;
                }
                if (TextUtils.isEmpty(logPath)) {
                    return;
                }


                File file = new File(logPath);
                File parentDir = file.getParentFile();
                // If the directory cannot be created the line is dropped without any report.
                if (parentDir != null && !parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        return;
                    }
                }

                // Each new file starts with the device and app header written by writeBasicInfo.
                if (!file.exists()) {
                    writeBasicInfo(file);
                }

                StringBuilder content = new StringBuilder();
                // A new formatter is created per line; the format is
                // [time]：[tag]：[type]：[msg]：followed by the stack trace or the call info.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                String date = dateFormat.format(new Date());
                content.append("[").append(date).append("]").append("：");
                content.append("[").append(tag != null ? tag : "UNKNOWN").append("]").append("：");
                content.append("[").append(type).append("]").append("：");
                content.append("[").append(msg != null ? msg : "").append("]");
                if (throwable != null) {
                    content.append("：").append(Log.getStackTraceString(throwable));
                } else {
                    content.append("：").append(callInfo);
                }
                content.append("\n");

                appendStringToFile(file, content.toString());

                // Rotation happens after the append and lines are never split, so a file can pass
                // the limit by one line. With a limit of 1048576, a line taking the file to
                // 1048600 bytes stays there and the next line goes to a new path.
                long maxLimit = logConfigBean.getLogFileMaxSize();
                if (maxLimit > 0 && file.exists() && file.length() >= maxLimit) {
                    synchronized (SjLogUtil.class) {
                        currentLogPath = logConfigBean.getLocalFilePath();
                    }
                }
            } catch (Exception ignored) {}
        });
    }

    /**
     * Uses element 4 of the captured stack as the call site, formatted as "[thread, File.java:line
     * method]"; a stack of five or fewer elements gives an empty string.
     */
    private static String getString(StackTraceElement[] stackTraceElements, String threadName) {
            String callInfo;
            if (stackTraceElements.length > 5) {
                StackTraceElement ste = stackTraceElements[4];
                callInfo = new Formatter().format("[%s, %s:%d %s]",
                        threadName, ste.getFileName(),
                        ste.getLineNumber(), ste.getMethodName()).toString();
            } else {
                callInfo = "";
            }
        return callInfo;
    }

    /**
     * Returns "Unknown" when the app context is null or the package lookup fails; from API 28 the
     * long version code is used.
     */
    private static String getAppVersionInfo() {
        String info = "Unknown";
        try {
            Context context = SliceApp.CONTEXT;
            if (context == null) return info;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The long version code is read only from Android P on; older versions use the int
            // versionCode field.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
            return "versionName: " + (pi.versionName != null ? pi.versionName : "Unknown") +
                    ", versionCode: " + versionCode +
                    ", packageName: " + context.getPackageName();
        } catch (Exception ignored) {}
        return info;
    }

    /**
     * Header for a new log file; the time is raw epoch milliseconds, and any failure just leaves
     * the file without a header.
     */
    private static void writeBasicInfo(File file) {
        try {
            String manufacturer = android.os.Build.MANUFACTURER != null
                    ? android.os.Build.MANUFACTURER : "Unknown";
            String deviceModel = android.os.Build.MODEL != null
                    ? android.os.Build.MODEL : "Unknown";
            String systemInfo = android.os.Build.DISPLAY != null
                    ? android.os.Build.DISPLAY : "Unknown";
            String osVersion = android.os.Build.VERSION.RELEASE != null
                    ? android.os.Build.VERSION.RELEASE : "Unknown";
            String osSdkInt = String.valueOf(android.os.Build.VERSION.SDK_INT);
            String brand = android.os.Build.BRAND != null
                    ? android.os.Build.BRAND : "Unknown";
            String apiSdkVersion = "API " + android.os.Build.VERSION.SDK_INT;
            String appVersion = getAppVersionInfo();

            long systemTime = System.currentTimeMillis();
            String systemLanguage = java.util.Locale.getDefault().getLanguage();
            StringBuilder info = new StringBuilder();
            info.append("手机厂商：").append(manufacturer).append("\n");
            info.append("手机型号：").append(deviceModel).append("\n");
            info.append("系统信息：").append(systemInfo).append("\n");
            info.append("系统版本：").append(osVersion).append("\n");
            info.append("当前系统时间：").append(systemTime).append("\n");
            info.append("当前系统语言：").append(systemLanguage).append("\n");
            info.append("系统SDK版本：").append(osSdkInt).append("\n");
            info.append("手机品牌：").append(brand).append("\n");
            info.append("SDK版本相关：").append(apiSdkVersion).append("\n");
            info.append("App版本：").append(appVersion).append("\n");
            info.append("\n\n");
            String content = info.toString();
            appendStringToFile(file, content);
        } catch (Exception ignored) {}
    }

    private static void appendStringToFile(File file, String content) {
        // The file is opened in append mode on every call and closed by try-with-resources, so no
        // writer is kept open; IO errors are ignored.
        try (FileWriter fileWriter = new FileWriter(file, true)) {
            fileWriter.append(content);
            fileWriter.flush();
        } catch (IOException ignored) {}
    }
}
