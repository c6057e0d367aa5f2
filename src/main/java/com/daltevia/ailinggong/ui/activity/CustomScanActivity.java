/*
 * Runs a QR scan through CaptureImpl, sends each decoded text, its frame bitmap and the current
 * device rotation to QrcodePresenter, and hands the presenter's verdict back to the caller through
 * setResult with the extras SCAN_RESULT, SCAN_RESULT_STATUS and SCAN_RESULT_FILE_PATH. A
 * main-thread timer started in onCreate shows a timeout dialog after DELAY_MILLIS. Choosing "继续答题"
 * there opens the camera with a Camera1 preview whose frames go to a background HandlerThread, and
 * the first frame is saved as a watermarked image and returned with status 3. The orientation
 * listener keeps myOrientation current for the presenter call, and debounce lets one scan result
 * through at a time.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.CustomZxingCallBack;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.presenter.QrcodePresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.view.IQrcodeView;
import com.zhouk.zxing.CaptureImpl;
import com.zhouk.zxing.callback.ZxingCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.android.JavaCamera2View;

public class CustomScanActivity extends BaseActivity implements CustomZxingCallBack.OnScanResultListener, IQrcodeView, Camera.PreviewCallback {
    // 定义相机对象
    private Camera mCamera;
    private int mCameraId = 0;
    // 超时后从预览帧中取一张照片，只取一次
    private Boolean getTimeoutImage = false;

    public static final String EXTRA_SCAN_RESULT = "scan_result";
    /**
     * Posted once from onCreate and removed in onDestroy; when it elapses, showScanErrorDialog
     * runs.
     */
    private static final long DELAY_MILLIS = 55000; // 55秒

    private ZxingCallBack zxingCameraCallback;
    private SurfaceView surfaceView;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private JavaCamera2View cameraView;
    private ImageView flashOpen, flashClose;
    private CaptureImpl captureImpl;
    private String filePath, order_id;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView previewView;
    private Handler handler;
    private Runnable runnable;
    private ImageView scanBox;
    /**
     * True while a decoded result may be forwarded; onScanResult clears it, and only the "重新扫描"
     * choice in setRecognizeResult sets it again.
     */
    private Boolean debounce = true;
    /**
     * Rotation in degrees (0, 90, 180 or 270) sent to the presenter with each scan;
     * setRecognizeResult receives it back and passes it to saveBitmap.
     */
    private int myOrientation = 0;
    private OrientationEventListener orientationEventListener;
    private QrcodePresenter qrcodePresenter;
    private Camera camera;
    /**
     * Set only by the timeout dialog's "继续答题" choice; onResume uses it to decide whether to reopen
     * the camera after a pause.
     */
    private Boolean getCameraFrame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        previewView = findViewById(R.id.preview_view);
        scanBox = findViewById(R.id.scanBox);
        flashOpen = findViewById(R.id.flash_open);
        flashClose = findViewById(R.id.flash_close);
        cameraView = findViewById(R.id.camera_view);
        qrcodePresenter = new QrcodePresenter(this);
        // The activity is passed both as context and as OnScanResultListener, which is how decoded
        // results reach onScanResult.
        zxingCameraCallback = new CustomZxingCallBack(this, previewView, scanBox, this);
        captureImpl = new CaptureImpl(zxingCameraCallback);
        // filePath is where every saved image is written and the path returned to the caller;
        // order_id goes to the presenter. Either stays null when its extra is absent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("file_path")) {
                filePath = intent.getStringExtra("file_path");
            }
            if (intent.hasExtra("order_id")) {
                order_id = intent.getStringExtra("order_id");
            }
        }
        // initTimer must run first, because startTimer posts the runnable it creates.
        initTimer();
        startTimer();
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 0度：手机默认竖屏状态（home键在正下方）
                // 90度：手机顺时针旋转90度横屏（home建在左侧）
                // 180度：手机顺时针旋转180度竖屏（home建在上方）
                // 270度：手机顺时针旋转270度横屏（home建在右侧）
                orientation = (orientation + 45) / 90 * 90;
                // Each snapped angle maps 90 degrees ahead: 0 or 360 to 90, 90 to 180, 180 to 270,
                // 270 to 0, so a phone held upright reports 90.
                if (orientation == 0 || orientation == 360) {
                    myOrientation = 90;
                } else if (orientation == 90) {
                    myOrientation = 180;
                } else if (orientation == 180) {
                    myOrientation = 270;
                } else if (orientation == 270) {
                    myOrientation = 0;
                }
            }
        };
        // Without an orientation sensor the listener stays off and myOrientation keeps its initial
        // 0.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        // 关闭闪光灯
        flashOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashClose.setVisibility(View.VISIBLE);
                flashOpen.setVisibility(View.GONE);
                captureImpl.setLight(false);
            }
        });

        // 打开闪光灯
        flashClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashClose.setVisibility(View.GONE);
                flashOpen.setVisibility(View.VISIBLE);
                captureImpl.setLight(true);
            }
        });

    }

    /**
     * A new thread and handler are created on each call; onPreviewFrame drops frames while
     * backgroundHandler is null, so this must run before startCamera.
     */
    private void startBackgroundThread(){
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    // 初始化相机
    private void startCamera() {
        try {
            camera = Camera.open(); // 打开后置摄像头

            // 设置相机参数 (分辨率和格式)
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21); // 与 YuvImage 对应的 NV21 格式
            // Asks for the supported size nearest 640x480; getOptimalPreviewSize explains the
            // choice.
            Camera.Size bestSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 640, 480); // 设置预览分辨率
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            camera.setParameters(parameters);

            // 设置预览回调 (获取预览帧数据)
            camera.setPreviewCallback(this);

            // 设置预览视图
            camera.setPreviewTexture(new SurfaceTexture(0)); // 创建虚拟 Surface
            camera.startPreview();
        } catch (Exception e) {
            Log.e("camera1", "startCamera failed", e);
            runOnUiThread(() -> {
                Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
                finish();
            });
        }
    }

    // 获取最佳预览分辨率
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        // Two passes: first only sizes whose width/height ratio is within 0.1 of the target's,
        // picking the height closest to the requested one; ties keep the earlier size because the
        // comparison is strict. For 640x480 (ratio 1.333), 1280x720 (1.78) is skipped, 800x600
        // differs by 120 in height, and 640x480 by 0, so 640x480 wins.
        double aspectRatio = (double) width / height;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Camera.Size size : sizes) {
            double ar = (double) size.width / size.height;
            if (Math.abs(ar - aspectRatio) > 0.1) continue;
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        // When no size matched the ratio, the ratio is ignored and only the closest height counts.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return optimalSize;
    }

    // 初始化定时器
    private void initTimer() {
        // Bound to the main looper so the dialog is always shown from the UI thread.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                showScanErrorDialog();
            }
        };
    }

    // 启动定时器
    private void startTimer() {
        handler.postDelayed(runnable, DELAY_MILLIS);
    }

    // 取消定时器
    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    // 扫描超时时的dialog
    private void showScanErrorDialog() {
        // "继续答题" turns the light off, marks getCameraFrame for onResume, then starts the thread
        // before the camera so the first frames find a handler; "重新扫码" closes the activity without
        // setting a result.
        DialogClickLinear dialogClickListener = new DialogClickLinear() {
            @Override
            public void cancelClick() {
                captureImpl.setLight(false);
                getCameraFrame = true;
                startBackgroundThread();
                startCamera(); // 继续答题
            }

            @Override
            public void defineClick() {
                finish(); // 重新扫码
            }
        };
        showHintDialog(dialogClickListener, "提示", "扫码超时", "继续答题", "重新扫码", false);
    }

    @Override
    public void onScanResult(String result, Bitmap bitmap) {
        // Clearing the flag before the presenter call means later decodes are ignored until the
        // user chooses to rescan.
        if (result != null && debounce) {
            debounce = false;
            // 发送数据给后台检测
            qrcodePresenter.setRecognizeResult(result, order_id, bitmap, myOrientation);
        }

    }

    @Override
    public void setRecognizeResult(int status, String info, int orientation, String scanResult, Bitmap bitmap) {
        // Status 0 returns the result at once; status 1 or 2 first asks the user through a dialog
        // showing the presenter's info text.
        if (scanResult != null && bitmap != null) {
            if (status == 0) {
                Intent intent = new Intent();
                intent.putExtra("SCAN_RESULT", scanResult);
                intent.putExtra("SCAN_RESULT_STATUS", status);
                try {
                    // The image is written before its path goes into the result, so the caller
                    // receives a path to a file already written; an IOException is rethrown
                    // unchecked.
                    saveBitmap(orientation, bitmap);
                    intent.putExtra("SCAN_RESULT_FILE_PATH", filePath);

                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // setResult and finish are posted to the UI thread; the toast below is shown
                // directly.
                runOnUiThread(() -> {
                    setResult(RESULT_OK, intent);
                    finish();
                });
                Toast.makeText(this, "扫码成功", Toast.LENGTH_SHORT).show();

            } else if (status == 1 || status == 2) {
                // "继续答题" returns the same extras as status 0, including the saved image; "重新扫描"
                // keeps the activity open.
                DialogClickLinear dialogClickListener = new DialogClickLinear() {
                    @Override
                    public void cancelClick() {
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", scanResult);
                        intent.putExtra("SCAN_RESULT_STATUS", status);
                        try {
                            saveBitmap(orientation, bitmap);
                            intent.putExtra("SCAN_RESULT_FILE_PATH", filePath);

                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        runOnUiThread(() -> {
                            setResult(RESULT_OK, intent);
                            finish();
                        });
                    }

                    @Override
                    public void defineClick() {
                        // 继续扫描
                        debounce = true;
                        // debounce is restored before scanning resumes so the next decoded result
                        // reaches the presenter.
                        captureImpl.continuousScan();
                    }
                };
                showHintDialog(dialogClickListener, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), info, "继续答题", "重新扫描", false);
            }
        }
    }

    @Override
    public void setRecognizeResult(int status, String error, int orientation) {
        setRecognizeResult(status,error,orientation, null, null);
    }

    /**
     * Rotates the bitmap by the given angle (90 for an upright phone) without filtering, reads the
     * stored location object under "user_location_info", and has ImageUtil write the rotated image
     * to filePath with its address text as the watermark.
     */
    private void saveBitmap(int orientation, Bitmap bitmap) throws IOException {
        // 保存图片
        Matrix matrix = new Matrix();
        matrix.preRotate(orientation);
        // 创建一个新的Bitmap对象并应用矩阵
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        MyBDLocation myBDLocation = SliceApp.PREF.getObject("user_location_info", MyBDLocation.class);
        String addStr = myBDLocation.getAddStr();
        Log.d("bdlocation", addStr);
        ImageUtil.saveBitmapWithWaterMask(this, rotatedBitmap, filePath, addStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when the timeout path had started the camera and onPause has since released
        // it.
        if (getCameraFrame && camera == null) {
            startBackgroundThread();
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on pause and reopened in onResume once the timeout dialog has
        // started it.
        releaseCamera();
        stopBackgroundThread();
    }

    /**
     * The preview callback is cleared before stopping so no more frames are posted; the null check
     * makes a second call, as from onPause then onDestroy, do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps the timeout dialog from appearing after the activity is gone.
        super.onDestroy();
        // 取消定时器
        cancelTimer();
        // 释放摄像头
        releaseCamera();
        stopBackgroundThread();
        // stopBackgroundThread already nulls backgroundHandler after a successful join, so this
        // only runs when the join was interrupted.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        try {
            // Any exception from turning off the light is printed and not rethrown.
            captureImpl.setLight(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, android.hardware.Camera frameCamera) {
        // Each frame is handed to the background thread; when no handler exists, as before the
        // timeout path or after teardown, the frame is dropped.
        if (backgroundHandler != null) {
            // 处理数据
            backgroundHandler.post(() -> {
                processImageData(data, frameCamera);
            });
        }
    }

    /**
     * On the first frame only: reads the preview size from the camera, compresses the NV21 data to
     * a JPEG at quality 95, decodes it, rotates it 90 degrees clockwise (a 640x480 frame becomes
     * 480x640), watermarks it with the stored address, saves it to filePath and returns "Timeout"
     * with status 3.
     */
    private void processImageData(byte[] data, Camera camera) {
        if (!getTimeoutImage) {
            getTimeoutImage = true;
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            // 处理图像数据...
            YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 95, bytes);
            byte[] bytesArray = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            MyBDLocation myBDLocation = SliceApp.PREF.getObject("user_location_info", MyBDLocation.class);
            try {
                String addStr = myBDLocation.getAddStr();
                ImageUtil.saveBitmapWithWaterMask(this, bitmapRotate, filePath, addStr);
                Intent intent = new Intent();
                intent.putExtra("SCAN_RESULT", "Timeout");
                intent.putExtra("SCAN_RESULT_STATUS", 3);
                intent.putExtra("SCAN_RESULT_FILE_PATH", filePath);
                Log.d("filePath", filePath);
                runOnUiThread(() -> {
                    setResult(RESULT_OK, intent);
                    finish();
                });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * quitSafely lets frame tasks already queued finish before the looper stops, and join waits
     * for them; the fields are cleared only after the join returns.
     */
    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                Log.e("stopBackgroundThread", "停止后台线程失败", e);
            }
        }
    }

    private void handleTimeout() {
    }

    @Override
    public void serverExecption(String exception, int errorNumber, String message) {
        // 接受后台数据出现异常
    }
}
