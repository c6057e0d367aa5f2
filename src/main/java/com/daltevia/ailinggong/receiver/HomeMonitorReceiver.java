package com.daltevia.ailinggong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltevia.ailinggong.util.Logger;

/**
 * 监听 Home 键（ACTION_CLOSE_SYSTEM_DIALOGS）：应用退到后台时停止 NetworkReceiver 循环弹出的“检查网络”提示。
 */
public class HomeMonitorReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            Logger.d("HomeMonitorReceiver", "应用退到后台: " + reason);
            // Same steps NetworkReceiver takes when the network comes back: the loop ends at its
            // next check and the next loss of network while in front starts a fresh thread.
            NetworkReceiver.MyThread thread = NetworkReceiver.myThread;
            if (thread != null && thread.getIsShow()) {
                thread.setIsShow(false);
                NetworkReceiver.myThread = null;
            }
        }
    }
}
