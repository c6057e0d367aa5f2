package com.daltevia.ailinggong.util;

import android.content.Context;
import android.text.TextUtils;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.JsConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Weex 页面脚本的本地缓存：下载服务端的页面配置（page-info.json，每个脚本的文件名、MD5、下载地址），
 * 保存到偏好里供 BaseActivity 选择本地或在线渲染；并把在线渲染过的脚本下载到本地脚本目录。
 */
public final class JsConfigHelper {

    private static final String TAG = "JsConfigHelper";

    private JsConfigHelper() {
    }

    /**
     * Fetches AppConfig.JS_PAGE_INFO_SERVER_DIR and stores it under AppConfig.JS_CONFIG_OBJECT_KEY.
     * A failed request or an unreadable body keeps the config stored before.
     */
    public static void downLoadJsConfigJson(Context context) {
        OkHttpUtils.get(AppConfig.JS_PAGE_INFO_SERVER_DIR, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JsConfig config = new Gson().fromJson(response, JsConfig.class);
                    if (config != null && config.getList() != null) {
                        SliceApp.PREF.putObject(AppConfig.JS_CONFIG_OBJECT_KEY, config);
                    }
                } catch (JsonParseException e) {
                    Logger.e(TAG, "页面配置解析失败", e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(TAG, "页面配置下载失败", e);
            }
        });
    }

    /**
     * Downloads one page script from downloadUrl into AppConfig.LOCAL_JS_DIR as fileName, so later
     * renders of that page can load it from disk. Does nothing while the local dir is not set up or
     * the name or URL is blank; a failed download leaves no file behind.
     */
    public static void downloadJsFile(Context context, final String fileName, String downloadUrl) {
        final String localDir = AppConfig.LOCAL_JS_DIR;
        if (TextUtils.isEmpty(localDir) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        OkHttpUtils.get(downloadUrl, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                SjThreadUtil.runOnBackgroundThread(() -> saveJsFile(localDir, fileName, response));
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(TAG, "页面脚本下载失败: " + fileName, e);
            }
        });
    }

    /**
     * Writes to a temp file first and renames it, so a reader never sees a half-written script.
     */
    private static void saveJsFile(String localDir, String fileName, String content) {
        File dir = new File(localDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e(TAG + ": 无法创建脚本目录: " + localDir);
            return;
        }
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e(TAG, "页面脚本保存失败: " + fileName, e);
            temp.delete();
            return;
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            Logger.e(TAG + ": 页面脚本保存失败: " + fileName);
        }
    }
}
