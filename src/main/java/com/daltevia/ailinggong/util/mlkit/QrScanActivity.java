/*
 * Runs a QR scan screen that binds a CameraX preview and a QRCodeAnalyzer to the back camera. It
 * keeps the latest analysed frame and sends a chosen code's raw value, with that frame, to
 * QrcodePresenter, which answers through setRecognizeResult. A single code is submitted directly;
 * several codes get tappable markers laid over the frame. The canSave flag lets through only the
 * first frame that holds codes, until a rescan resets it. A 60-second timer, started on each
 * camera start, offers a rescan or giving up. completeScan saves a watermarked frame to the
 * caller's path and returns the result, status and file path.
 */
package com.daltevia.ailinggong.util.mlkit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.presenter.QrcodePresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.IQrcodeView;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QrScanActivity extends BaseActivity implements IQrcodeView {

    /**
     * The thread on which CameraX calls the analyzer; onDestroy shuts it down.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    private PreviewView viewFinder;
    private FrameLayout overlay;
    private ImageView image;
    private TextView find, reStartScan;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private QrcodePresenter qrcodePresenter;

    /**
     * The file the watermarked frame is written to, and an id passed on to the presenter. Both
     * come from the launching Intent and are null when the extras are absent.
     */
    String imagePath;
    String orderId;

    /**
     * The caller later receives the SCAN_RESULT, SCAN_RESULT_STATUS and SCAN_RESULT_FILE_PATH
     * extras that completeScan sets with RESULT_OK.
     */
    public static void start(final Activity context, final int requestCode, String imagePath, String orderId) {
        Intent intent = new Intent(context, QrScanActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("orderId", orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);

        imagePath = getIntent().getStringExtra("imagePath");
        orderId = getIntent().getStringExtra("orderId");

        qrcodePresenter = new QrcodePresenter(this);
        viewFinder = findViewById(R.id.viewFinder);
        overlay = findViewById(R.id.overlay);
        image = findViewById(R.id.image);
        find = findViewById(R.id.find);
        reStartScan = findViewById(R.id.reStartScan);

        // 1. 初始化权限请求处理
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    // Runs after the user answers the permission prompt. A denial closes the
                    // screen, since the camera cannot be bound without the permission.
                    if (isGranted) {
                        startCamera();
                    } else {
                        Toast.makeText(this, "需要相机权限才能扫描二维码", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        // The restart path, also triggered by the confirm action of both hint dialogs. It rebinds
        // the camera, which restarts the timeout, reopens the canSave gate and clears the previous
        // result views.
        reStartScan.setOnClickListener(v -> {
            startCamera();
            canSave = true;
            overlay.removeAllViews();
            find.setVisibility(View.VISIBLE);
            reStartScan.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        });

        // 2. 检查权限并启动相机
        checkCameraPermissionAndStart();
    }

    private void checkCameraPermissionAndStart() {
        // Any result other than granted launches the runtime request, whose callback then starts
        // the camera or finishes the activity.
        switch (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            case PackageManager.PERMISSION_GRANTED:
                startCamera();
                break;
            default:
                requestPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                ImageCapture imageCapture = new ImageCapture.Builder()
                        .setTargetResolution(new Size(viewFinder.getWidth(), viewFinder.getHeight()))
                        .build();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(viewFinder.getSurfaceProvider());

                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(viewFinder.getWidth(), viewFinder.getHeight()))
                        .build();
                // Each camera start creates a new analyzer. Its callback arrives on the main
                // thread, because QRCodeAnalyzer posts it there.
                imageAnalysis.setAnalyzer(cameraExecutor, new QRCodeAnalyzer((bitmap, qrCodeList) -> {
                    showScanResults(bitmap, qrCodeList);
                }));

                // 重要：在绑定新用例前解绑所有现有用例
                cameraProvider.unbindAll();

                // 现在进行绑定
                cameraProvider.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview,
                        imageAnalysis,
                        imageCapture
                );

                // 启动扫码超时计时器
                startTimeout();

            } catch (Exception exc) {
                // Covers failures in getting the provider or binding the use cases. No timeout is
                // started in this case; only the rescan button is shown.
                Logger.e("启动失败", exc);
                toast("相机启动失败，请重新扫码");
                reStartScan.setVisibility(View.VISIBLE);
            }
        }, ContextCompat.getMainExecutor(this));
    }


    /**
     * Cancels the timeout first so it cannot fire after a result is shown. The unbind itself runs
     * later in a main-thread listener, so frames can still arrive until then.
     */
    private void stopBarcodeDetection() {
        cancelTimeout();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // 为 cameraProviderFuture 添加监听器，在主线程解绑
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                // 解绑所有用例，停止相机操作
                cameraProvider.unbindAll();
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, ContextCompat.getMainExecutor(this)); // 通常在主线程执行此监听
    }

    /**
     * 最近一次扫描到的画面
     */
    private Bitmap scanBitmap;

    /**
     * The gate shared by showScanResults and the restart button. It is true while scanning and set
     * false by the first frame that contains codes, so frames already in flight are ignored.
     */
    private boolean canSave = true;

    /**
     * While scanning, every analysed frame replaces scanBitmap even when it holds no codes, so the
     * timeout dialog and completeScan use the most recent frame.
     */
    private synchronized void showScanResults(Bitmap bitmap, List<Barcode> qrCodeList) {
        if (!canSave) {
            return;
        }
        scanBitmap = bitmap;

        if (qrCodeList.isEmpty()) {
            return;
        }
        // Closed before the screen switches to result mode, so frames still arriving from the
        // analyzer are dropped.
        canSave = false;
        showProgressDialog();

        stopBarcodeDetection();
        overlay.removeAllViews();
        find.setVisibility(View.GONE);
        reStartScan.setVisibility(View.VISIBLE);
        reStartScan.setText("取消");
        image.setImageBitmap(scanBitmap);
        image.setVisibility(View.VISIBLE);

        Logger.e("viewFinder.getWidth():" + viewFinder.getWidth() + " getHeight:" + viewFinder.getHeight());
        Logger.e("bitmap.getWidth():" + bitmap.getWidth() + " getHeight:" + bitmap.getHeight());

        dismissProgressDialog();

        // Exactly one code is submitted without user input; two or more each get a marker and wait
        // for a tap. An empty list already returned above.
        if (qrCodeList.size() != 1) {
            for (int i = 0; i < qrCodeList.size(); i++) {
                ImageView marker = createMarkerView(qrCodeList.get(i), i, bitmap.getWidth(), bitmap.getHeight());
                overlay.addView(marker);
            }
        } else {
            markerClick(qrCodeList.get(0));
        }
    }

    private void markerClick(Barcode qr) {
        // A null or empty raw value only shows a toast. canSave stays false and the timer is
        // cancelled, so only the restart button resumes scanning.
        String rawValue = qr.getRawValue() != null ? qr.getRawValue() : "";
        if (TextUtils.isEmpty(rawValue)) {
            toast("扫码识别失败，请再次尝试");
        } else {
            showProgressDialog();
            qrcodePresenter.setRecognizeResult(rawValue, orderId, scanBitmap, 1);
        }
    }

    private ImageView createMarkerView(Barcode qr, int position, int bitmapWidth, int bitmapHeight) {
        ImageView marker = new ImageView(this);
        marker.setImageResource(R.drawable.ic_identify_jumps); // 创建圆形标记
        marker.setOnClickListener(v -> {
            markerClick(qr);
        });

        Point[] points = qr.getCornerPoints();
        if (points != null && points.length > 0) {

            // The long view side is paired with the long bitmap side, and the short side with the
            // short side, so the ratio holds in either orientation. E.g. a 1080x2160 view over a
            // 480x640 bitmap gives scaleX = 2160/640 = 3.375 and scaleY = 1080/480 = 2.25.
            int overlayWidth = viewFinder.getWidth();
            int overlayHeight = viewFinder.getHeight();

            // 计算缩放比例（考虑图像旋转）
            float scaleX = (float) Math.max(overlayWidth, overlayHeight) / Math.max(bitmapWidth, bitmapHeight);
            float scaleY = (float) Math.min(overlayWidth, overlayHeight) / Math.min(bitmapWidth, bitmapHeight);

            // 计算二维码中心点
            Point[] cornerPoints = qr.getCornerPoints();
            // The bounding box of the corner points, in the coordinates ML Kit returned for the
            // scanned image.
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = Float.MIN_VALUE, bottom = Float.MIN_VALUE;
            for (Point p : cornerPoints) {
                left = Math.min(left, p.x);
                top = Math.min(top, p.y);
                right = Math.max(right, p.x);
                bottom = Math.max(bottom, p.y);
            }

            float w = right - left;
            float h = bottom - top;
            // The marker is a square sized to the shorter side of the unscaled box, with one sixth
            // of the width and height as padding around the icon.
            marker.setLayoutParams(new FrameLayout.LayoutParams(Math.min((int) w, (int) h), Math.min((int) w, (int) h)));
            marker.setPadding((int) w / 6, (int) h / 6, (int) w / 6, (int) h / 6); // 设置四周的padding

            // 计算缩放后的坐标
            float displayX = (left + w / 2f) * scaleY;
            // The box centre's x is scaled by the short-side ratio and its y by the long-side
            // ratio. E.g. centre (240, 320) with the scales above maps to (540, 1080), and
            // setX/setY put the marker's top-left corner there.
            float displayY = (top + h / 2f) * scaleX;

            // 设置标记位置
            marker.setX(displayX);
            marker.setY(displayY);
        }

        return marker;
    }

    //region外部业务逻辑定时器：超时检测

    /**
     * 超时时间
     */
    private static final long TIMEOUT_MS = 60000;

    /**
     * Counts down TIMEOUT_MS (60 s) with 1 s ticks that do nothing; only onFinish acts.
     */
    private CountDownTimer scanTimeoutTimer;

    private void startTimeout() {
        // Cancels any running timer first, so repeated camera starts leave only one pending
        // timeout.
        cancelTimeout();

        scanTimeoutTimer = new CountDownTimer(TIMEOUT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showScanTimeoutDialog();
            }
        }.start();
    }

    private void cancelTimeout() {
        if (scanTimeoutTimer != null) {
            scanTimeoutTimer.cancel();
            scanTimeoutTimer = null;
        }
    }

    /**
     * 扫码超时提示
     */
    private void showScanTimeoutDialog() {
        // Cancel ("继续答题") finishes with status 3, an empty result and the last frame. Confirm
        // ("重新扫码") runs the restart button's handler.
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                completeScan(scanBitmap, "", 3);
            }

            @Override
            public void defineClick() {
                reStartScan.performClick();
            }
        }, "提示", "扫码超时", "继续答题", "重新扫码", false);
        // Stops the camera while the dialog is shown and displays the last analysed frame behind
        // it. scanBitmap is null if no frame was analysed yet.
        stopBarcodeDetection();
        image.setImageBitmap(scanBitmap);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Watermarks and saves the bitmap to imagePath with the stored location's address. If loading
     * the location or saving throws, the returned file path is empty, but the result is still
     * delivered with RESULT_OK.
     */
    private void completeScan(Bitmap scanBitmap, String result, int status) {
        Intent intent = new Intent();
        String filePath = imagePath;
        try {
            MyBDLocation myBDLocation = SliceApp.PREF.getObject("user_location_info", MyBDLocation.class);
            ImageUtil.saveBitmapWithWaterMask(this, scanBitmap, imagePath, myBDLocation.getAddStr());
        } catch (Exception e) {
            Logger.e(e);
            filePath = "";
        }
        intent.putExtra("SCAN_RESULT", result);
        intent.putExtra("SCAN_RESULT_STATUS", status);
        intent.putExtra("SCAN_RESULT_FILE_PATH", filePath);
        setResult(Activity.RESULT_OK, intent);
        // Only status 0 shows the success toast; statuses 1, 2 and 3 finish without one.
        if (status == 0) {
            toast("扫码成功");
        }
        finish();
    }

//endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimeout();
        cameraExecutor.shutdown();
    }

    @Override
    public void setRecognizeResult(int recognizeStatus, String message, int templateId, final String result, final Bitmap bitmap) {
        // Presenter responses that arrive after the screen is closing or gone are ignored.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        Logger.d("扫码返回 status：" + recognizeStatus + " msg:" + message + " orientation:" + templateId + " result:" + result);
        Logger.d("扫码返回 bitmap getWidth：" + bitmap.getWidth() + " getHeight:" + bitmap.getHeight());
        // Status 0 finishes at once. Statuses 1 and 2 ask whether to keep this result or scan
        // again. Any other status only dismisses the progress dialog and leaves the screen in
        // result mode.
        dismissProgressDialog();
        //扫码成功
        if (recognizeStatus == 0) {
            completeScan(bitmap, result, recognizeStatus);
        }
        //扫码参数不匹配 扫码错误
        else if (recognizeStatus == 1 || recognizeStatus == 2) {
            runOnUiThread(() ->
                    showHintDialog(new DialogClickLinear() {
                        @Override
                        public void cancelClick() {
                            completeScan(bitmap, result, recognizeStatus);
                        }

                        @Override
                        public void defineClick() {
                            reStartScan.performClick();
                        }
                    },
                            SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), message, "继续答题", "重新扫描", false));
        }
    }

    @Override
    public void serverExecption(String msg, int code, String result) {
    }
}
