package com.daltevia.ailinggong.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daltevia.ailinggong.app.SliceApp;

/**
 * 通用小工具：打开外部浏览器、弹出提示
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /**
     * Opens url in the system browser. A blank url, or a device without a browser, does nothing.
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || StringUtil.isBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("openBrowser", e);
        }
    }

    /**
     * Short toast on the application context. Blank messages are not shown.
     */
    public static void toast(String msg) {
        if (StringUtil.isBlank(msg) || SliceApp.CONTEXT == null) {
            return;
        }
        Toast.makeText(SliceApp.CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }
}
