/*
 * Records the screen to an MP4 file through MediaProjection while running as a foreground service.
 * A client binds, gets the instance from ScreenRecordBinder, and sets the public resultCode,
 * resultData (the capture consent Intent), videoPath, the listener and optionally a FloatyView
 * before starting the service. onStartCommand then goes foreground, obtains the projection and
 * calls startRecord. That call prepares a MediaRecorder, mirrors the screen into the recorder's
 * surface, and taps the FloatyView to start its counter. stopRecord tears these down, leaves the
 * foreground and reports the path and elapsed seconds, with isRecording guarding both directions.
 */
package com.daltevia.ailinggong.service.screenrecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;

import java.io.IOException;

/**
 *
 *  录屏....
 */

public class ScreenRecordService extends Service {

    public String TAG = this.getClass().getSimpleName();
    public int resultCode = 0;
    public Parcelable resultData;
    /**
     * Pixel size of both the virtual display and the encoded video; dpi is passed as the display's
     * density.
     */
    public int width = 1080, height = 2160, dpi = 1;
    private MediaProjectionManager mediaProjectionManager;
    private VirtualDisplay recorderVirtualDisplay;
    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    public boolean isRecording;
    public long startScreenRecorderTimestamp;
    public String filePath;
    public String videoPath;
    public IScreenRecordListener iScreenRecordListening;

    private final String NOTIFICATION_CHANNEL_ID = "ALG_ScreenRecorderServiceNotification";
    private final String NOTIFICATION_CHANNEL_NAME = "ALG_ScreenRecorderService";
    private final String NOTIFICATION_CHANNEL_DESC = "ALG_ScreenRecorderService";
    private final String NOTIFICATION_TICKER = "爱零工";
    private final int NOTIFICATION_ID = 10002;

    private FloatyView floatyView;

    public void setListFloatView(FloatyView.IListFloatView listFloatView) {
        // Creates a new FloatyView on each call. Until then, getTime returns 0 and setJump does
        // nothing.
        floatyView = new FloatyView(this, listFloatView);
    }

    public int getTime() {
        if (floatyView != null) {
            return floatyView.getTime();
        }
        return 0;
    }

    public void setJump(boolean jump) {
        if (floatyView != null) {
            floatyView.setJump(jump);
        }
    }

    public interface IScreenRecordListener {
        void screenRecordComplete(String videoPath, int duration);

        void screenRecordStateChange(boolean state);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new HandlerThread("service_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND).start();
        isRecording = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new ScreenRecordBinder();
    }

    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getScreenRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Enters the foreground before getMediaProjection, which needs a running foreground
            // service on recent Android releases.
            notification();
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // Uses the consent result stored by the client, so resultData must hold the Intent
            // returned for the capture request.
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, (Intent) resultData);
            startRecord();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始录屏的通知
     */
    public void notification() {
        SjLogUtil.d(TAG, "notification()");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(ScreenRecordService.this, ScreenRecordService.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(SliceApp.CONTEXT.getString(R.string.app_name))
                .setContentText("Screen recording function has been activated")
                .setTicker(NOTIFICATION_TICKER)
                .setContentIntent(pendingIntent)
                .build();
        // Android O and later require a channel for notifications. Creating an existing channel
        // with the same values changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(NOTIFICATION_CHANNEL_DESC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * 取消录屏通知
     */
    public void closeNotification() {
        SjLogUtil.d(TAG, "closeNotification()");
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }


    /**
     * 开始录屏
     */
    public boolean startRecord() {
        SjLogUtil.d(TAG, "startRecord() videoPath:" + videoPath);
        // Fails without a projection, and refuses a second start while already recording.
        if (mediaProjection == null || isRecording) {
            return false;
        }
        FileUtil.deleteFile(videoPath);
        FileUtil.deleteFile(videoPath);
        // The recorder must be prepared before createVirtualDisplay, because its surface is only
        // valid after prepare.
        if (!initRecorder(videoPath)) {
            return false;
        }
        if (!createVirtualDisplay()) {
            return false;
        }
        try {
            mediaRecorder.start();
            // The overlay is not running yet, so this tap starts it and the duration counter
            // begins with the recording.
            if (floatyView != null) {
                floatyView.onSingleClick();
            }
            startScreenRecorderTimestamp = System.currentTimeMillis();
            isRecording = true;
            return true;
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage(), e);
            isRecording = false;
            if (floatyView != null) {
                floatyView.onDestroy();
            }
            Toast.makeText(this, "开启录屏失败,请检查录制权限", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * 结束录屏并保存视频到手机
     */
    public boolean stopRecord() {
        SjLogUtil.d(TAG, "stopRecord() isRecording:" + isRecording);
        if (!isRecording) {
            return false;
        }
        // Cleared before teardown, so a second stopRecord returns false even if the teardown below
        // throws.
        isRecording = false;
        try {
            // The recorder stops and finalizes the file before the display feeding it and the
            // projection are released.
            mediaRecorder.stop();
            mediaRecorder.release();
            recorderVirtualDisplay.release();
            mediaProjection.stop();
            if (floatyView != null) {
                // Stops the overlay timer but keeps its count, so getTime below still reports the
                // recorded seconds.
                floatyView.onDestroy();
            }
            closeNotification();
            // The next start makes a new projection and goes foreground again.
            stopForeground(true);
            stopSelf();
            /* 录制视频保存完成 通知其他UI相关 */

            if (iScreenRecordListening != null) {
                // The state change is reported first, then the file path with the duration in
                // seconds.
                iScreenRecordListening.screenRecordStateChange(false);
                iScreenRecordListening.screenRecordComplete(videoPath, getTime());
            } else {
                SjLogUtil.d(TAG, "screenRecording() stopRecord iScreenRecordListening == null");
            }
            return true;
        } catch (Exception e) {
            Logger.e(e);
            Toast.makeText(this, "录屏出错,请检查录制权限", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 创建VirtualDisplay
     */
    private boolean createVirtualDisplay() {
        SjLogUtil.d(TAG, "createVirtualDisplay()");
        try {
            // From Android 14 a projection must have a callback registered before it captures.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, null);
            // AUTO_MIRROR copies the default display's contents into the recorder's surface at
            // width × height.
            recorderVirtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(), null, null);
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * 初始化录制配置
     */
    private boolean initRecorder(String videoPath) {
        SjLogUtil.d(TAG, "initRecorder() videoPath:" + videoPath);
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder settings, all
        // before prepare; reordering throws IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        // The encoder needs even dimensions. For example, a width of 1081 becomes 1080, and the
        // default 1080 × 2160 is unchanged.
        mediaRecorder.setVideoSize(width % 2 != 0 ? width - 1 : width, height % 2 != 0 ? height - 1 : height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 20 Mbit/s at 45 frames per second.
        mediaRecorder.setVideoEncodingBitRate(20000000);
        int frameRate = 45;
        mediaRecorder.setVideoFrameRate(frameRate);
        try {
            // A fresh MediaRecorder is built on every start. If prepare fails, startRecord returns
            // false before any display is created.
            mediaRecorder.prepare();
            return true;
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }

}
