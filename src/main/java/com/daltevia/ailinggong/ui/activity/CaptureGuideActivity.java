/*
 * Runs a camera preview that starts in a guide mode and switches to a timed scan when the user
 * taps the countdown view. The camera opens once the preview surface exists, either from
 * surfaceCreated or directly in onResume when the surface survived a pause. A decoding handler is
 * created at that point and quit again in onPause. In scan mode a five-second countdown runs: a
 * non-empty decode result stops it and shows a success dialog leading to the task's web steps
 * screen, while running out of time shows a fail dialog whose button restarts decoding and the
 * countdown.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.zxing.camera.CameraManager;
import com.daltevia.ailinggong.zxing.decoding.CaptureGuideActivityHandler;
import com.daltevia.ailinggong.zxing.decoding.InactivityTimer;
import com.daltevia.ailinggong.zxing.view.ViewfinderGuideView;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 */
public class CaptureGuideActivity extends PickPhotoActivity implements
        SurfaceHolder.Callback {
    ViewfinderGuideView viewfinderView;
    SurfaceView surfaceView;
    TextView goBack;
    TextView finishTask;
    TextView mCountDown;

    /**
     * Created in initCamera, then quit and nulled in onPause; it stays null while paused or when
     * the camera could not be opened, which is why every use checks for null.
     */
    private CaptureGuideActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
     * open the camera itself or wait for the callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    public static final String CACHE_DIR = "cache_dir";
    private String cacheDir; // 对应页签的缓存目录
    public static final String EXTRA_TASK = "extra_task";
    private Task task;
    /**
     * Stays false until the countdown view is tapped, and nothing here sets it back; handleDecode
     * drops every result while it is false.
     */
    boolean ifScanMOde = false;//1:扫描模式，0：引导模式

    /**
     * Recreated on each resume as a 5000 ms countdown ticking every 1000 ms, and cancelled in
     * onPause.
     */
    private MyCountDownTimer mc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture_guide);
        ButterKnife.inject(this);
        // Both extras are only handed on to the web steps screen after a successful scan; they are
        // null when the starting intent lacks them.
        cacheDir = getIntent().getStringExtra(CACHE_DIR);
        task = (Task) getIntent().getSerializableExtra(EXTRA_TASK);
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.

            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Both are cleared on every resume and passed unchanged to the handler, so the handler
        // receives null for them here.
        decodeFormats = null;
        characterSet = null;

        mc = new MyCountDownTimer(5000, 1000);
        CameraManager.get().setIfGuide(true);
        // Removes the scan-line image in guide mode; the countdown tap handler sets it again when
        // scanning begins.
        viewfinderView.setLineBitmap(null);

        // Tapping the countdown view starts scan mode: it restarts preview and decoding if the
        // camera opened, starts the countdown and shows the scan line.
        mCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifScanMOde = true;
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }

                mc.start();
                viewfinderView.setLineBitmap(((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.qrcode_scan_line)).getBitmap());
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();

        // Quitting the handler before dropping it stops decoding while paused; the next resume
        // builds a new one through initCamera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        mc.cancel();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        CameraManager.get().closeDriver();
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_finish_task:
                finish();
                break;
            case R.id.action_go_back:
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param bitmap    A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap bitmap) {
        if (ifScanMOde) {
            String resultString = rawResult.getText();
            // Every scan-mode result is shown as a toast; an empty text also shows a failure toast
            // and leaves the countdown running.
            Toast.makeText(this, resultString, Toast.LENGTH_SHORT).show();

            if (resultString.equals("")) {
                Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
            } else {
                // Cancelling the countdown first keeps its expiry from opening the fail dialog
                // over the success dialog.
                mc.cancel();
                mCountDown.setText("");
                showSuccessDialog(new BaseActivity.DialogDefineClick() {
                    @Override
                    public void defineClick() {
                        //如果扫描成功，进入教程web
                        SliceApp.PREF.putBoolean("if_first_scan", false);
                        // Opens the web steps screen with the task, the cache directory and the
                        // literal mode string, then finishes so the guide screen leaves the back
                        // stack.
                        Intent intent = BarcodeTaskStepsWebActivity.getStartIntent(CaptureGuideActivity.this, task, cacheDir, "status-do-task");
                        startActivityForResult(intent, 2);
                        finish();
                    }
                }, "学会了,开始做任务", false);
            }
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // An IOException or RuntimeException while opening the camera returns silently and
            // leaves handler null, so a later tap starts the countdown without restarting
            // decoding.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureGuideActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        CameraManager.get().updateCameraOrientation();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag and removing this callback makes the next onResume register again and
        // wait for a fresh surface before opening the camera.
        hasSurface = false;
        holder.removeCallback(this);
        CameraManager.get().closeDriver();
    }

    public ViewfinderGuideView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    // 扫描计时器倒计时
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总计时时长
         * @param countDownInterval 时间间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds: with 4300 ms left the label reads 倒计时:4.
            mCountDown.setText("倒计时:" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // On expiry the label is cleared and a fail dialog is shown; its button restarts
            // decoding and this same timer, so the scan repeats until a result succeeds or the
            // screen is left.
            mCountDown.setText("");

            inactivityTimer.onActivity();

            showFailDialog(new BaseActivity.DialogDefineClick() {
                @Override
                public void defineClick() {
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }

                    mc.start();
                }
            }, "重新扫描", false);
        }

    }

    /**
     * 显示一个提示
     */
    public void showSuccessDialog(final BaseActivity.DialogDefineClick click, String text, boolean ifCancel) {
        // Builds a dialog from dialog_scan_success with the given button text; ifCancel controls
        // whether it can be dismissed other than through that button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_scan_success, null);
        final TextView operate = (TextView) view.findViewById(R.id.operate);
        operate.setText(text);
        builder.setView(view);
        builder.setCancelable(ifCancel);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog is dismissed before the callback runs, and a null callback just closes it.
        operate.setOnClickListener(v -> {
            dialog.dismiss();
            if (click != null) {
                click.defineClick();
            }
        });

    }

    /**
     * Same flow as showSuccessDialog, with a fixed list of scanning tips filled into the
     * suggestion view.
     */
    public void showFailDialog(final BaseActivity.DialogDefineClick click, String text, boolean ifCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_scan_fail, null);
        final TextView operate = (TextView) view.findViewById(R.id.operate);
        final TextView tv_s = (TextView) view.findViewById(R.id.tv_suggestion);
        tv_s.setText("1.保持手机稳定,不要抖动\n" +
                "2.避免离价签太远或太近\n" +
                "3.避免反光\n" +
                "4.换个更清楚的价签");
        operate.setText(text);
        builder.setView(view);
        builder.setCancelable(ifCancel);
        final AlertDialog dialog = builder.create();
        dialog.show();
        operate.setOnClickListener(v -> {
            dialog.dismiss();
            if (click != null) {
                click.defineClick();
            }
        });
    }
}
