/*
 * Decides whether a server-reported version is newer than the installed one, shows the update
 * dialog, and downloads the apk through the system DownloadManager. The dialog's OK button calls
 * downloadApk, which enqueues the request, immediately reports the download's state once as a
 * toast through queryStatus, and then saves the download id in SliceApp.PREF under "downloadApk".
 * installApk is called separately with a file path and hands that file to the system package
 * installer.
 */
package com.daltevia.ailinggong.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ApkVersion;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UpdateAppUtils {

    private static final String TAG = "DEBUG-WCL: " + UpdateAppUtils.class.getSimpleName();

    /**
     * @param context     上下文对象
     * @param url         下载新版本的URL
     * @param appName     新版本的发布名
     * @param description 新版本的发布描述
     * @param appNum      新版本的文件名
     */
    public static void downloadApk(Context context, String url, String appName, String description, String appNum) {

        // Below Gingerbread it returns silently, with no toast.
        if (!isDownloadManagerAvailable()) {
            return;
        }

        if (StringUtil.isBlank(url)) {
            Toast.makeText(SliceApp.CONTEXT, "更新地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        url = url.trim();
        DownloadManager.Request request = null;
        // The Request constructor rejects URIs whose scheme is not http or https; that case shows
        // a failure toast and queues nothing.
        try {
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            Toast.makeText(SliceApp.CONTEXT, "更新失败!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        // 在通知栏中显示，默认就是显示的
        request.setTitle(appName);
        //描述
        request.setDescription(description);

        // On Honeycomb and later, the notification stays visible after the download completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The file goes to the public Downloads directory under appNum, e.g. "daltevia1.2.3.apk"
        // when called from showUpdateDialog.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appNum.toString());
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // The status query runs right after enqueue, so it usually reports a pending or
            // running download; the id is saved only if enqueue succeeds.
            long downlaodID = manager.enqueue(request);
            queryStatus(downlaodID, manager, appName);
            SliceApp.PREF.putLong("downloadApk", downlaodID);
        } catch (IllegalArgumentException e) {
            // An enqueue failure is reported to analytics with the URL, and the user sees no
            // toast.
            MobclickAgent.reportError(SliceApp.CONTEXT, "用户更新发生未知错误,地址" + url);
        }
    }

    private static boolean isDownloadManagerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 检测版本
     */
    public static boolean checkAPkUpdate(ApkVersion version) {
        // Compares the first three dot-separated parts numerically, so local "1.9.3" against
        // server "1.10.0" returns true at the second part, where a string comparison would not. As
        // a side effect, a blank changelog is replaced by a default text.
        String oldVersion = VersionUtil.dalteviaVersionInfo().versionName;
        if (StringUtil.isNotBlank(oldVersion) && StringUtil.isNotBlank(version.getVision())) {
            //本地版本号
            String[] oldversion = oldVersion.split("[.]");
            //服务端版本号
            String[] newversion = version.getVision().split("[.]");
            if (StringUtil.isBlank(version.getChangelog())) {
                version.setChangelog("性能优化");
            }
            try {
                if (Integer.valueOf(newversion[0]) > Integer.valueOf(oldversion[0])) {
                    return true;
                } else if (Integer.valueOf(newversion[0]).equals(Integer.valueOf(oldversion[0]))) {
                    if (Integer.valueOf(newversion[1]) > Integer.valueOf(oldversion[1])) {
                        return true;
                    } else if (Integer.valueOf(newversion[1]).equals(Integer.valueOf(oldversion[1]))) {
                        if (Integer.valueOf(newversion[2]) > Integer.valueOf(oldversion[2])) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // A non-numeric part, or fewer than three parts, lands here and falls back to
                // plain inequality, e.g. "1.2" against "1.2.1" returns true.
                if (StringUtil.isNotBlank(oldVersion) && StringUtil.isNotBlank(version.getVision()) && !oldVersion.equals(version.getVision())) {
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * 升级弹窗, the same dialog as MainActivity's: "OK" downloads the apk as "daltevia" + version +
     * ".apk" through downloadApk. A forced update can't be dismissed, and its cancel button ends
     * the app.
     */
    public static void showUpdateDialog(final Activity activity, final ApkVersion apkVersion) {
        // Only the exact string "1" makes the update forced; any other value, null included,
        // leaves it optional.
        final boolean force = "1".equals(apkVersion.getForce_update());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.my_update_dialog, null);
        ((TextView) view.findViewById(R.id.versionName)).setText(apkVersion.getVision() + "新版上线");
        ((TextView) view.findViewById(R.id.my_update_content)).setText(apkVersion.getChangelog());
        // A forced dialog ignores the back key and outside touches.
        builder.setCancelable(!force);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // A forced dialog stays open after OK, so a second tap queues another download.
        view.findViewById(R.id.my_update_id_ok).setOnClickListener(v -> {
            downloadApk(activity, apkVersion.getLoadurl(), "爱零工" + apkVersion.getVision(),
                    apkVersion.getChangelog(), "daltevia" + apkVersion.getVision() + ".apk");
            if (!force) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.my_update_id_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (force) {
                // Finishing the activity and exiting the process leaves no way past a forced
                // update without installing it.
                activity.finish();
                System.exit(0);
            }
        });
        // The custom view is installed only after show(), because the dialog builds its own layout
        // when first shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is 73% of the screen width, e.g. 1080 px gives 788 px.
        p.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.73);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 安装新版本的APK
     */
    public static void installApk(Context context, String apkpath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // android 7.0 起 file://路径会发生异常,需要从content://路径中读取文件
            uri = FileProvider.getUriForFile(context, "com.daltevia.ailinggong.fileProvider", new File(apkpath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkpath));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the download's row once and shows one toast for its state; if no row matches the id,
     * nothing is shown.
     */
    public static void queryStatus(long downloadIds, DownloadManager manager, String appName) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadIds);
        Cursor c = manager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            String info = "";
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    // A pause reason outside these four leaves info empty, so an empty toast is
                    // shown.
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            info = "任务已暂停，请连接wifi";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            info = "暂停，网络停顿";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            info = "暂停，网络未连接";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            info = "暂停，未知原因";
                            break;
                        default:
                            info = "";
                            break;
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    info = "新版本下载失败！";
                    break;
                case DownloadManager.STATUS_PENDING:
                    // A pending download with wifi inactive is reported as waiting for wifi rather
                    // than downloading.
                    if (!NetWorkUtil.isWifiActive()) {
                        info = "新版本正在等待wifi网络打开哦";
                    } else {
                        info = "正在下载" + appName;
                    }
                    break;
                case DownloadManager.STATUS_RUNNING:
                    info = "正在下载" + appName;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    info = "新版本下载成功，请安装！";
                    break;
                default:
                    info = "新版本更新未知错误，请尝试到“应用商店”手动更新";
                    break;
            }
            Toast.makeText(SliceApp.CONTEXT, info, Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }
}
