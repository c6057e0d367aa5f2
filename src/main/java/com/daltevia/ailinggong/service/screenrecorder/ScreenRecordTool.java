/*
 * Drives a start/stop toggle for screen recording from an Activity. Starting checks the overlay
 * permission, then binds ScreenRecordService; once bound, it asks the user for screen-capture
 * consent. The host Activity must forward its results to onActivityResult here. After consent, a
 * countdown overlay runs, and when it ends the capture result, the real display metrics and the
 * paths are written into the bound service before it is started. The Activity's lifecycle calls
 * are also forwarded, so the service's jump flag stays in step and everything is torn down on
 * destroy.
 */
package com.daltevia.ailinggong.service.screenrecorder;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.Logger;

public class ScreenRecordTool {

    /**
     * Overlay that counts down between consent and recording; it is non-null only while that
     * countdown is alive.
     */
    CountDownFloatyView countDownFloatyView;

    /**
     * Set in onServiceConnected and cleared in closeService; whether it is null is what makes
     * screenRecorder start or stop.
     */
    public ScreenRecordService screenRecordService;
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Request codes that tell the capture-consent result apart from the overlay-settings result;
     * onActivityResult here acts only on RECORD_REQUEST_CODE.
     */
    private final int RECORD_REQUEST_CODE = 32134;
    private final int REQUEST_CODE_DRAW_OVERLAYS = 102134;
    private Activity activity;
    private String filePath;
    private String videoPath;
    ScreenRecordService.IScreenRecordListener iScreenRecordListening;
    /**
     * Handed to the service as its floating-view callback; because the service is bound by then,
     * invoking it takes the closeService branch of screenRecorder.
     */
    FloatyView.IListFloatView iListFloatView = ()-> screenRecorder();

    public ScreenRecordTool(Activity activity, ScreenRecordService.IScreenRecordListener iScreenRecordListening) {
        this.activity = activity;
        this.iScreenRecordListening = iScreenRecordListening;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // The directory is created as soon as the path is set, before any recording uses it.
        FileUtil.makeDir(filePath);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Reports false while no service is bound, even if a countdown is running.
     */
    public boolean isRunning() {
        if (screenRecordService == null) {
            return false;
        }
        return screenRecordService.isRecording;
    }

    public void screenRecorder() {
        Logger.d("screenRecorder()");
        if (screenRecordService == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above the overlay permission is queried directly; if it is
                // missing, the settings screen opens and nothing is bound, so screenRecorder must
                // be called again once it is granted.
                if (!Settings.canDrawOverlays(activity)) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + SliceApp.CONTEXT.getPackageName())), REQUEST_CODE_DRAW_OVERLAYS);
                    return;
                }
            } else {
                // Probe the overlay permission by adding and removing a test view
                try {
                    // Below API 23 a 100x100 transparent system-alert view is added and removed at
                    // once; any exception counts as a missing permission.
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    layoutParams.format = PixelFormat.TRANSPARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = 100;
                    layoutParams.height = 100;
                    View view = new View(activity);
                    windowManager.addView(view, layoutParams);
                    windowManager.removeView(view);
                } catch (Exception e) {
                    activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + SliceApp.CONTEXT.getPackageName())), REQUEST_CODE_DRAW_OVERLAYS);
                    return;
                }
            }
            connectService();
        } else {
            closeService();
        }
    }

    private void connectService() {
        Logger.d("connectService()");
        Intent intent = new Intent(activity, ScreenRecordService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the rest of the start flow continues
        // asynchronously in onServiceConnected.
        activity.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    public void closeService() {
        Logger.d("closeService()");
        // Stops recording, unbinds and clears the reference in that order; it is a no-op when
        // nothing is bound, so repeated calls are harmless.
        if (screenRecordService != null) {
            screenRecordService.stopRecord();
            activity.unbindService(serviceConnection);
            screenRecordService = null;
            if (countDownFloatyView != null) {
                toast("您关闭了录制");
                countDownFloatyView.onDestroy();
                countDownFloatyView = null;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d("onServiceConnected()");
            ScreenRecordService.ScreenRecordBinder screenRecordBinder = (ScreenRecordService.ScreenRecordBinder) service;
            // The binder is cast directly, so this connection only works with
            // ScreenRecordService's own binder.
            screenRecordService = screenRecordBinder.getScreenRecordService();
            mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // The consent result comes back through the Activity's onActivityResult, which must
            // call this class's onActivityResult.
            activity.startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            toast("Service Disconnected");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            toast("Binding Died");
            ServiceConnection.super.onBindingDied(name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            toast("Null Binding");
            ServiceConnection.super.onNullBinding(name);
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0: cancel RESULT_CANCELED, -1: yes RESULT_OK
        if (requestCode == RECORD_REQUEST_CODE) {
            boolean yes = resultCode == Activity.RESULT_OK;

            if (yes) {
                if (screenRecordService != null) {
                    // A countdown left over from an earlier consent is destroyed first, so only
                    // one overlay exists.
                    if (countDownFloatyView != null) {
                        countDownFloatyView.onDestroy();
                        countDownFloatyView = null;
                    }
                    countDownFloatyView = new CountDownFloatyView(activity, new CountDownFloatyView.ICountDownFloatListener() {
                        @Override
                        public void onProgress(int millisUntilFinished) {
                            // Reports the recording as started on each tick with at least 3000 ms
                            // left, so the listener may be told more than once.
                            if (millisUntilFinished >= 3000 && iScreenRecordListening != null) {
                                iScreenRecordListening.screenRecordStateChange(true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // If the service was unbound during the countdown, recording is not
                            // started.
                            if (screenRecordService == null) {
                                if (countDownFloatyView != null) {
                                    toast("您关闭了录制");
                                    countDownFloatyView.onDestroy();
                                    countDownFloatyView = null;
                                }
                                return;
                            }

                            Intent startIntent = new Intent(activity, ScreenRecordService.class);
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                            if (iScreenRecordListening != null) {
                                screenRecordService.iScreenRecordListening = iScreenRecordListening;
                            }
                            // resultCode and data are the consent values captured from the
                            // enclosing onActivityResult call; the service needs them to obtain
                            // the projection.
                            screenRecordService.resultCode = resultCode;
                            screenRecordService.resultData = data;
                            // Real metrics include system bars, so the recording covers the full
                            // physical display.
                            screenRecordService.width = displayMetrics.widthPixels;
                            screenRecordService.height = displayMetrics.heightPixels;
                            screenRecordService.dpi = displayMetrics.densityDpi;
                            screenRecordService.filePath = filePath;
                            screenRecordService.videoPath = videoPath;
                            screenRecordService.setListFloatView(iListFloatView);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // From Android O onward, a started service must be a foreground
                                // service.
                                activity.startForegroundService(startIntent);
                            } else {
                                activity.startService(startIntent);
                            }
                            // The reference is dropped without calling onDestroy, so a later
                            // closeService skips the closed-recording toast.
                            countDownFloatyView = null;
                        }
                    });
                    countDownFloatyView.startTimer();
                }
            } else {
                // Any result other than RESULT_OK, such as the user declining, unbinds the
                // service.
                closeService();
            }
        }
    }

    private void toast(String msg) {
        // Skips the toast when the Activity is gone or closing.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        Logger.d(msg);
    }

    public void onResume() {
        if (screenRecordService != null) {
            screenRecordService.setJump(false);
        }
    }

    public void onPause() {
        if (screenRecordService != null) {
            // The flag is true while the Activity is paused and false after it resumes.
            screenRecordService.setJump(true);
        }
    }

    public void onDestroy() {
        closeService();
        // closeService only clears the countdown when a service is bound, so a countdown that
        // started without one is destroyed here.
        if (countDownFloatyView != null) {
            countDownFloatyView.onDestroy();
        }
    }
}
