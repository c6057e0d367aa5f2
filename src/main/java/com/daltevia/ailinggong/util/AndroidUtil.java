package com.daltevia.ailinggong.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;

import java.util.List;
import java.util.UUID;

/**
 * 设备与系统相关的工具：设备标识、前后台判断、键盘、相册刷新、密码强度
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Device number sent in the SJ-Device-Number header and to Weex. Uses the telephony device id
     * when the app may read it, otherwise the generated id from {@link #getUUID()}.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) SliceApp.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            // No READ_PHONE_STATE permission, or not allowed on this Android version
        }
        if (StringUtil.isBlank(deviceId)) {
            deviceId = getUUID();
        }
        return deviceId;
    }

    /**
     * Random UUID generated once and kept in the preference AppConfig.DEVICE_UNIQUE_ID, so it
     * stays the same until the app data is cleared. CozePresenter.getUUID reads the same key.
     */
    public static String getUUID() {
        String uuid = SliceApp.PREF.getString(AppConfig.DEVICE_UNIQUE_ID);
        if (StringUtil.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            SliceApp.PREF.putString(AppConfig.DEVICE_UNIQUE_ID, uuid);
        }
        return uuid;
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtil.isBlank(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard opened for the window that holds view.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Asks the media scanner to index the file at path, so it shows up in the system gallery.
     */
    public static void updateSystemGallery(String path) {
        if (StringUtil.isBlank(path)) {
            return;
        }
        MediaScannerConnection.scanFile(SliceApp.CONTEXT, new String[]{path}, null, null);
    }

    /**
     * Password strength 0 to 3: 0 for an empty password, otherwise the number of character kinds
     * it contains (digits, letters, other characters). Example: "abc123" gives 2, "abc123!" gives 3.
     */
    public static int checkPassWordStrength(CharSequence password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
    }
}
