/*
 * Writes log lines to one file per calendar day, named by the date, and uploads the current day's
 * file. Each push overload first makes sure the directory and today's file exist. It then formats
 * a timestamp on the calling thread and hands the append to the single log thread, so lines are
 * written in the order they were pushed. The stack-trace overloads add a source location taken
 * from the trace. uploadLog sends today's file for the current user and writes any failure back
 * into the same log.
 */
package com.daltevia.ailinggong.net.model;

import android.util.Log;

import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.oss.OnUploadListener;
import com.daltevia.ailinggong.net.oss.OssUploader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalLog {

    /**
     * Public and mutable; every path here is built from it at call time, so changing it moves all
     * later logs.
     */
    public static String fileDirPath = AppConfig.LOG_CACHE_DIR;

    /**
     * The name is the current date as year-month-day plus ".log", so a new file begins whenever
     * the date changes.
     */
    public static String getTodayFilePath(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        return fileDirPath + File.separator + currentTime + ".log";
    }

    /**
     * Returns false only if the directory cannot be made or createNewFile throws; a file that
     * already exists counts as success.
     */
    public static boolean checkTodayFile(){
        File fileDir = new File(fileDirPath);
        if(!fileDir.exists()){
            if(!fileDir.mkdirs()) {
                Log.d("file_error", fileDirPath + "创建失败");
                return false;
            }
        }
        File file = new File(getTodayFilePath());
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.d("file_error", "文件创建删除失败");
                return false;
            }
        }
        return true;
    }

    public static void push(StackTraceElement[] traceElements, String action, String logLevel) {
        if (checkTodayFile()) {
            String newAction = "";
            // A location is added only when the trace has more than three frames, and it always
            // comes from the entry at index 2; shorter traces log with an empty location.
            if (traceElements.length > 3) {
                StackTraceElement traceElement = traceElements[2];
                newAction = "[" + traceElement.getFileName() + " " + traceElement.getMethodName() + ":" + traceElement.getLineNumber() + "]";
            }
            String finalNewAction = newAction;
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String logTime = timeFormat.format(new Date());
            // The timestamp is fixed when push is called, but the file path is resolved when the
            // task runs, so the target file follows the date at write time.
            ThreadPoolManager.executeLog(() -> {
                FileUtil.appendToFile(getTodayFilePath(), logTime + " ["+logLevel+"] " + finalNewAction + "  -- message -- #### " + action + "\n");
            });
        }
    }

    public static void push(StackTraceElement[] traceElements, String action) {
        push(traceElements, action, "INFO");
    }

    public static void push(String action){
        push(action, "INFO");
    }

    /**
     * Same flow as the stack-trace overload, but with no location, so the line is time, level and
     * text.
     */
    public static void push(String action, String logLevel){
        if (checkTodayFile()) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String logTime = timeFormat.format(new Date());
            ThreadPoolManager.executeLog(()->{
                FileUtil.appendToFile(getTodayFilePath(), logTime + " ["+logLevel+"] " + action + "\n");
            });
        }
    }

    public static void uploadLog(){
        // 上传
        User user = BizLogic.getCurrentUser();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        OssUploader uploader = new OssUploader(SliceApp.CONTEXT);
        // The upload is keyed by the user's id and the same year-month-day string that names
        // today's file.
        uploader.uploadLogFile(user.userid, currentTime, getTodayFilePath(), new OnUploadListener() {
            @Override
            public void onUploadSuccess(String objectKey) {
                Log.d("log", "日志上传成功" + objectKey);
            }

            @Override
            public void onUploadFail(String message) {
                Log.d("log", "日志上传失败" + message);
                // A failure is both printed and appended to today's log through the stack-trace
                // push.
                LocalLog.push(Thread.currentThread().getStackTrace(), "日志上传失败:" + message);
            }

            @Override
            public void onUploadProgress(int progress) {
            }
        });
    }
}
