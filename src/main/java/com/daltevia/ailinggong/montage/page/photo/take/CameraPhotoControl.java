/*
 * Runs a back camera through camera2 into a TextureView preview whose frames also stream into an
 * ImageReader for photo capture. The constructor starts a handler thread and posts the remaining
 * setup to it; once the texture surface is ready, setup picks the camera and preview size, sends
 * the crop size to the UI handler, starts the sensors and opens the device, whose open callback
 * builds the capture session. The volatile status field lets release stop late surface and open
 * callbacks. The torch toggle works only after the session is configured, and photos are taken by
 * the image listener.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;

import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

class CameraPhotoControl implements IHandlerConst {

    private static final String TAG = "CameraPhotoControl";
    /**
     * Chosen from the back camera's SurfaceTexture output sizes in getCameraAndSize; it sizes both
     * the texture buffer and the ImageReader, so preview and captured frames share one resolution.
     */
    protected volatile Size previewSize;
    protected volatile CameraDevice camera;
    protected Handler uiHandler;
    protected Handler mBackgroundHandler;
    protected TextureView mTextureView;
    protected PhotoImageAvailableListener imageAvailableListener;
    protected HandlerThread mBackgroundThread;
    protected CaptureRequest mPreviewRequest;
    protected volatile CameraCaptureSession mPreviewSession;
    protected volatile String mCameraId;
    protected ImageReader mImageReader;
    /**
     * 是否正在初始化相机
     */
    protected AtomicBoolean isSetup = new AtomicBoolean(false);
    protected volatile int sensorOrientation;
    /**
     * Stays null until the capture session is configured; turnTorchAndStart relies on that to
     * refuse early calls, and it reuses this preview builder so its autofocus setting carries
     * over.
     */
    protected volatile CaptureRequest.Builder captureBuilder;
    protected int surfaceHeight;
    protected int surfaceWidth;
    protected volatile CameraPhotoSensor sensor;
    /**
     * Moves from INIT to SURFACE_READY when the texture is available, to SURFACE_OPENED when the
     * device opens, and to SURFACE_RELEASED on release; the released value is checked in the
     * surface and open callbacks so nothing restarts after release.
     */
    protected volatile int status = STATUS_INIT;
    protected static final int STATUS_INIT = 0;
    protected static final int STATUS_SURFACE_READY = 1;
    protected static final int STATUS_SURFACE_OPENED = 2;
    protected static final int STATUS_SURFACE_RELEASED = 5;

    public CameraPhotoControl() {

    }


    /**
     * Everything after starting the thread runs on the background handler, so the constructor
     * returns before the save folder, image listener or surface listener exist; if the texture is
     * already available setup starts at once, otherwise the surface listener starts it later.
     */
    public CameraPhotoControl(TextureView textureView, Handler uiHandler, PhotoSaveOption photoSaveOption) {
        this.startBackgroundThread();
        this.uiHandler = uiHandler;
        this.mTextureView = textureView;
        Log.i(TAG, "CameraPhotoControl construct");
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mBackgroundHandler");
                FileUtil.makeDir(photoSaveOption.getCurrentPath());
                imageAvailableListener = new PhotoImageAvailableListener(mBackgroundHandler, uiHandler, photoSaveOption, textureView.getContext());

                Log.i(TAG, "Camera init Step 2 Prepare OnImageAvailableListener Listener");

                setSurfaceTextureLister();
                // The listener just installed only reacts to a later availability, so an already
                // available texture is handled here directly, using the view's current size.
                if (mTextureView.isAvailable()) {
                    Log.i(TAG, "Camera init Step 4.1 TextureSurface is already avaiable");
                    surfaceWidth = mTextureView.getWidth();
                    surfaceHeight = mTextureView.getHeight();
                    status = STATUS_SURFACE_READY;
                    setup();
                } else {
                    Log.i(TAG, "Camera init Step 4.2 mTextureView is not available, wait to be avilable");
                }
            }
        });
    }

    /**
     * 开关闪光灯
     *
     * @param lightOn
     */
    public boolean turnTorchAndStart(boolean lightOn) {
        // Returns false until onConfigured has stored the preview builder, so calls made before
        // the preview runs are ignored rather than queued.
        if (captureBuilder == null) {
            return false;
        }
        // The flash mode only takes effect while auto-exposure is ON or OFF rather than a
        // flash-controlling mode, so AE is forced to ON before torch or off is set.
        captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        captureBuilder.set(CaptureRequest.FLASH_MODE, lightOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        try {
            // Replacing the repeating request applies the torch to the live preview; since it is
            // the same builder, continuous autofocus stays set.
            mPreviewSession.setRepeatingRequest(captureBuilder.build(), null, mBackgroundHandler);
            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Capture is handled entirely by the image listener, which already receives every preview
     * frame through the ImageReader.
     */
    public void takePhoto() {
        imageAvailableListener.takePhoto();
    }

    protected void setup() {

        // Runs only with a ready surface, and getAndSet lets only the first caller through, so the
        // constructor path and the surface callback cannot both open the camera; the flag is never
        // cleared, so a failed camera lookup is not retried.
        if (status == STATUS_SURFACE_READY && !isSetup.getAndSet(true)) {
            Log.i(TAG, "Camera init Step 5 setup begin");
            if (getCameraAndSize()) {
                Log.i(TAG, "Camera init Step 5.2 setup begin");

                if (previewSize == null) {
                    Log.e(TAG, "previewSize is null");
                    return;
                }
                Log.i(TAG, "previewSize choosen:" + previewSize.getHeight() + "*" + previewSize.getWidth()
                        + ";surface size:" + surfaceWidth + "*" + surfaceHeight);

                // The preview size is passed with width and height swapped, next to the surface
                // size and sensor rotation, e.g. a 1920x1080 preview becomes 1080x1920 against a
                // 1080x2160 surface; the same object goes to the image listener and to the UI
                // thread.
                PhotoCropSize size = new PhotoCropSize(new Size(previewSize.getHeight(), previewSize.getWidth()), new Size(surfaceWidth, surfaceHeight), sensorOrientation);
                imageAvailableListener.setCropSize(size);
                Message msg = uiHandler.obtainMessage();
                msg.what = MESSAGE_DECIDE_PREVIEW_SIZE;
                msg.obj = size;
                uiHandler.sendMessage(msg);
                // Sensors start before the camera opens, so release stops them even when the
                // camera never opened.
                initSensors();
                openCamera();
            }
        }
    }


    protected void initSensors() {
        // The adapter's orientation and light results are forwarded into the image listener
        // through its setters.
        sensor = new CameraPhotoSensor(mTextureView.getContext(), new PhotoSensorAdapter() {
            @Override
            public void onOrientationSensorResult(boolean isCorrectOrientation) {
                imageAvailableListener.setOrientationSensorCorrect(isCorrectOrientation);
            }

            @Override
            public void onLightSensorResult(int result) {
                imageAvailableListener.setLightSensorStatus(result);
            }
        });
        sensor.start();
    }

    @SuppressLint("MissingPermission")
    protected void openCamera() {
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // A missing permission throws an unchecked exception that the CameraAccessException
            // handler does not catch, so it propagates out of setup and the posted task.
            if (ActivityCompat.checkSelfPermission(mTextureView.getContext(), android.Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Camera Permission check failed");
            }
            //手机状态和相机状态onConfigured onDisconnected 相关
            CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice cameraDevice) {
                    Log.i(TAG, "Camera init Step 6.1 opencamera begin");
                    //开始摄影
                    camera = cameraDevice;
                    // release may have run while the device was opening; in that case the newly
                    // opened device is closed at once instead of starting a preview.
                    if (status == STATUS_SURFACE_RELEASED) {
                        cameraDevice.close();
                        camera = null;
                        return;
                    }
                    status = STATUS_SURFACE_OPENED;
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                    Log.i(TAG, "Camera onDisconnected");
                    // A disconnect or error closes the device and clears the field without
                    // retrying; status is left as it was.
                    cameraDevice.close();
                    camera = null;
                }

                @Override
                public void onError(@NonNull CameraDevice cameraDevice, int i) {
                    Log.i(TAG, "Camera onError : " + i);
                    cameraDevice.close();
                    camera = null;
                }
            };
            //打开相机
            Log.i(TAG, "Camera init Step 6 opencamera begin");
            // Device callbacks are delivered on the background handler, so onOpened and everything
            // in startPreview run on that thread.
            manager.openCamera(mCameraId, callback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "OpenCamera Error", e);
        }

    }

    protected void startPreview() {

        Log.i(TAG, "Camera init Step 7 startPreview and take photo");
        // The reader holds at most 5 YUV_420_888 frames at once, so the listener must close each
        // image it acquires for new frames to keep arriving.
        mImageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                ImageFormat.YUV_420_888,
                5);


        mImageReader.setOnImageAvailableListener(imageAvailableListener, mBackgroundHandler);

        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        // The texture buffer is set to the preview size so the camera stream matches one of its
        // supported SurfaceTexture sizes.
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = new Surface(surfaceTexture);
        try {
            //预览模式
            @SuppressLint("WrongConstant") final CaptureRequest.Builder mPreviewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Both the preview surface and the reader surface are targets of the repeating
            // request, so every preview frame also reaches the image listener; both must be listed
            // again when the session is created.
            mPreviewRequestBuilder.addTarget(surface);
            mPreviewRequestBuilder.addTarget(mImageReader.getSurface());
            //mImageReader.getSurface()用于后期拍照处理
            Log.i(TAG, "Camera init Step 7.1 startPreview createCaptureSession 2 surfaces, wait onConfigured");
            camera.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Log.i(TAG, "Camera init Step 7.2 createCaptureSession onConfigured");
                    // The device can be closed by release or an error while the session is
                    // configuring; then the session is left unused.
                    if (null == camera) {
                        return;
                    }

                    mPreviewSession = cameraCaptureSession;
                    try {
                        // 自动对焦
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        mPreviewRequest = mPreviewRequestBuilder.build();
                        mPreviewSession.setRepeatingRequest(mPreviewRequest,
                                null, mBackgroundHandler);
                        // The UI is told the preview is running only after the repeating request
                        // has started, and captureBuilder is published last, which unlocks the
                        // torch toggle.
                        uiHandler.sendEmptyMessage(MESSAGE_PREVIEW_PREPARED);
                        captureBuilder = mPreviewRequestBuilder;


                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "Camera init Step 7.3 createCaptureSession onConfigured finished");
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Log.e(TAG, "CaptureSession onConfigureFailed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Status is set first so pending surface or open callbacks back off; the reader is closed
     * through the background handler so it closes after image callbacks already queued there, and
     * quitSafely lets that queued close run before the looper stops.
     */
    public void release() {
        Log.i(TAG, "CameraPhotoControl release");
        status = STATUS_SURFACE_RELEASED;
        // 传感器只在相机初始化后才创建
        if (sensor != null) {
            sensor.stop();
        }
        // Captures are skipped from here on, since frames may still arrive until the reader
        // closes.
        imageAvailableListener.setSkippingCapture(true);
        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (mImageReader != null) {
            final ImageReader reader = mImageReader;
            mBackgroundHandler.post(reader::close);
            mImageReader = null;
        }
        int i = 0;
        boolean res = false;
        // quitSafely is retried up to three times while it reports failure, and quit, which drops
        // pending messages, is the last attempt.
        do {
            i++;
            res = mBackgroundThread.quitSafely();
        } while (i < 3 && !res);
        if (!res) {
            if (!mBackgroundThread.quit()) {
                Log.e(TAG, "mBackgroundThread does not successfully finished");
            }
        }
        mBackgroundThread = null;
        Log.i(TAG, "CameraPhotoControl finshed");
    }

    /**
     * 设置surface的回调
     */
    protected void setSurfaceTextureLister() {
        Log.i(TAG, "Camera init Step 3 set OnImageAvailableListener and wait onSurfaceTextureAvailable ");

        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.i(TAG, "Camera init Step 4.3  onSurfaceTextureAvailable");
                if (status == STATUS_SURFACE_RELEASED) {
                    return;
                }
                surfaceWidth = width;
                surfaceHeight = height;
                status = STATUS_SURFACE_READY;
                setup();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

        });

    }

    /**
     * 初始化相机参数信息
     */
    @SuppressLint("NewApi")
    protected boolean getCameraAndSize() {
        // Takes the first back-facing camera in the manager's id order; false means no back
        // camera, no stream map, or an access error, and setup then stops.
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager
                        .getCameraCharacteristics(cameraId);

                Log.i(TAG, "camera=" + cameraId + ", hardware_level="
                        + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));

                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    //获取摄像头方向
                    mCameraId = cameraId;
                    StreamConfigurationMap map = characteristics.get(
                            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        return false;
                    }
                    // Sizes come from the SurfaceTexture outputs so they suit the TextureView; the
                    // choice depends on surfaceWidth and surfaceHeight having been set before
                    // setup.
                    previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class));
                    // The sensor rotation in degrees, handed to PhotoCropSize along with the
                    // sizes.
                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                    Log.i(TAG, "Camera init Step 5.1 cameraId choosen :" + mCameraId + " orientation:" + sensorOrientation);
                    return true;
                }

            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "CameraCharacteristics failed", e);
            return false;
        }
        Log.e(TAG, "CameraCharacteristics LENS_FACING_BACK failed");
        return false;
    }

    /**
     * 启动摄影线程
     */
    protected void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraPhotoBackground");
        mBackgroundThread.start();
        Log.i(TAG, "Camera init Step 1 start new Background Thread");
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }


    /**
     * Keeps sizes whose height exceeds 800 and whose width exceeds 800 scaled by the surface's
     * height-to-width ratio, then returns the one with the smallest pixel area. For a 1080x2160
     * surface the width floor is 2160*800/1080 = 1600, so 1920x1080 qualifies while 1280x720 does
     * not; if nothing qualifies, the first listed size is used.
     */
    protected Size choosePreviewSize(Size[] choices) {
        int minHight = 800;
        // Integer arithmetic with the multiplication before the division, so the ratio is not
        // truncated to a whole number first.
        int minWidth = surfaceHeight * minHight / surfaceWidth;

        Log.i(TAG, "choosePreviewSize from minSize: " + minHight + "*" + minWidth +
                " origin:" + surfaceWidth + "*" + surfaceHeight);

        SortedMap<Integer, Size> sizeMap = new TreeMap<>();
        for (final Size option : choices) {
            int height = option.getHeight();
            int width = option.getWidth();
            if (height > minHight && width > minWidth) {
                // Keyed by area, so among candidates of equal area only the last one seen is kept,
                // and firstKey yields the smallest area.
                sizeMap.put(height * width, option);
            }
        }
        Size choosen;
        if (sizeMap.size() > 0) {
            choosen = sizeMap.get(sizeMap.firstKey());
        } else {
            choosen = choices[0];
            Log.i(TAG, "choosePreviewSize no bigger than min: sizes.size=" + choices.length + ", first=" + choosen.getHeight()
                    + "*" + choosen.getWidth());
        }
        Log.i(TAG, "choosePreviewSize finish: " + choosen.getHeight() + "*" + choosen.getWidth());
        return choosen;
    }
}
