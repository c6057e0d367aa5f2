/*
 * Helpers for running a service in the foreground on all Android versions. Callers start the
 * service through startService, and the service then calls startForeground on itself. On Android O
 * and above that posts a notification on a channel created here, with a bare notification as a
 * fallback.
 */
package com.daltevia.ailinggong.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.daltevia.ailinggong.R;

public class ServiceUtils {

    public static void startService(Context context, Intent service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    public static void startForeground(Service service, int notificationId, String channelId, String name) {
        // Below O no channel or notification is needed, so the service is never promoted to the
        // foreground here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Creating a channel whose id already exists does not fail, so repeated calls are
            // harmless.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        try {
            // An icon id of zero means the app declares no icon, so the bundled launcher drawable
            // is used instead.
            int iconId = service.getApplicationInfo().icon != 0 ? service.getApplicationInfo().icon : R.drawable.ic_launcher;

            Notification notification = new NotificationCompat.Builder(service, channelId)
                    .setSmallIcon(iconId)
                    .setContentTitle(name)
                    .setContentText("运行中")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();

            service.startForeground(notificationId, notification);
        } catch (Throwable t) {
            Log.e("ServiceUtils", "startForeground with full notification failed, fallback to original", t);
            try {
                // The fallback keeps only the channel id and drops the icon, title and text.
                Notification minimal = new NotificationCompat.Builder(service, channelId)
                        .build();
                service.startForeground(notificationId, minimal);
            } catch (Throwable inner) {
                Log.e("ServiceUtils", "startForeground fallback also failed", inner);
                // The error is rethrown so the caller sees that the foreground start failed.
                throw inner;
            }
        }
    }
}
