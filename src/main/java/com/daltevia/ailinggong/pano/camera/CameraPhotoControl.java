/*
 * Runs a Camera2 back-camera preview on a TextureView and sends the same frames to an ImageReader,
 * whose listener handles photos. The constructor starts a background HandlerThread and posts the
 * rest of the setup to it. Once the view's surface size is known, setup() picks the camera and
 * preview size, sends a crop description to the UI handler, starts the sensor and opens the
 * camera. The open callback then starts a repeating preview request that writes into both
 * surfaces. The status field tracks this lifecycle, and release() marks it released so that late
 * camera or surface callbacks close the device or stop instead of starting a preview.
 */
package com.daltevia.ailinggong.pano.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.pano.listener.CameraPhotoSensor;
import com.daltevia.ailinggong.pano.listener.PhotoImageAvailableListener;
import com.daltevia.ailinggong.pano.model.PhotoSaveOption;
import com.daltevia.ailinggong.util.FileUtil;

import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraPhotoControl implements IHandlerConst {
    private static final String TAG = "CameraPhotoControl";

    /**
     * Assigned inside the task the constructor posts to the background thread. takePhoto(),
     * setCameraDirection() and release() dereference it, so they rely on that task having already
     * run.
     */
    private PhotoImageAvailableListener imageAvailableListener;

    /**
     * Built in initSensors() during setup and stopped in release(). Its callback forwards a
     * boolean result to the image listener.
     */
    private volatile CameraPhotoSensor sensor;

    /**
     * camera open is an async operation, so the camera object can only be accessed from async call back mBackgroundHandler
     */
    private volatile CameraDevice camera;

    private volatile CameraCaptureSession mPreviewSession;

    /**
     * Id of the first back-facing camera that getCameraAndSize() finds; openCamera() opens this
     * id.
     */
    private volatile String mCameraId;

    private TextureView mTextureView;

    /**
     * Chosen by choosePreviewSize(). startPreview() uses it for both the ImageReader and the
     * texture buffer, so the two outputs share one resolution.
     */
    private volatile Size previewSize;

    /**
     * Moves from INIT to SURFACE_READY when the surface size is known, then to SURFACE_OPENED when
     * the device opens. release() sets SURFACE_RELEASED from any state, and the surface and open
     * callbacks stop when they see it.
     */
    private volatile int status = STATUS_INIT;

    /**
     * 设置参数是一个耗时的过程，如果前面几个步骤有重复，则不做二次处理
     */
    private AtomicBoolean isSetup = new AtomicBoolean(false);

    /**
     * Degrees read from SENSOR_ORIENTATION and passed into PhotoCropSize.
     */
    private volatile int sensorOrientation;

    private CaptureRequest mPreviewRequest;

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     * 为了简化，所有异步返回的也是同一条线程
     * android 官方要求OnImageAvailableListener的回调必须传入 handler , 否则会使用 UI thread，可能有问题；
     * 所以，不可能有2条 mBackgroundThread
     */
    private Handler mBackgroundHandler;


    /**
     * An {@link ImageReader} that handles still image capture.
     */
    private ImageReader mImageReader;
    /**
     * View size in pixels, taken from the view itself or from onSurfaceTextureAvailable.
     * choosePreviewSize() and PhotoCropSize both read it.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private HandlerThread mBackgroundThread;
    /**
     * Receives MESSAGE_DECIDE_PREVIEW_SIZE with the crop object, and MESSAGE_PREVIEW_PREPARED once
     * the repeating request is running. The same handler is also given to the image listener.
     */
    private Handler uiHandler;
    /**
     * Only stored here; setCameraDirection() also forwards the value to the image listener, and
     * nothing else in this class reads it.
     */
    private int cameraDirection = Configuration.ORIENTATION_LANDSCAPE;

    //--------------------------
    private static final int STATUS_INIT = 0;
    private static final int STATUS_SURFACE_READY = 1;
    private static final int STATUS_SURFACE_OPENED = 2;
    private static final int STATUS_SURFACE_RELEASED = 5;


    /**
     * The background thread must exist before anything is posted to it, so it is started first.
     * The TextureView listener is installed later, from inside the posted task.
     */
    public CameraPhotoControl(final TextureView view, Handler uiHandler, PhotoSaveOption saveOption) {
        startBackgroundThread();
        this.uiHandler = uiHandler;
        this.mTextureView = view;
        Log.i(TAG, "CameraPhotoControl construct");

        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mBackgroundHandler");
                // Creates the directory named by the save option before the image listener is
                // built with that option.
                FileUtil.makeDir(saveOption.getCurrentPath());
                imageAvailableListener = new PhotoImageAvailableListener(mBackgroundHandler, uiHandler, saveOption, view.getContext());
                Log.i(TAG, "Camera init Step 2 Prepare OnImageAvailableListener Listener");

                setSurfaceTextureLister();

                // When the surface already exists, size and state are set here directly, because
                // onSurfaceTextureAvailable is not delivered for a surface that was available
                // before the listener was set. Otherwise the listener installed just above
                // finishes the setup.
                if (view.isAvailable()) {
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
     * Delegates to the image listener, which exists only after the constructor's background task
     * has run.
     */
    public void takePhoto() {
        imageAvailableListener.takePhoto();
    }

    /**
     * Runs at most once. It needs status SURFACE_READY, and the atomic flag turns away every later
     * call, including a second one when both the constructor task and the surface callback get
     * here. If the camera lookup fails, the flag stays set, so setup is not retried.
     */
    private void setup() {
        if (status != STATUS_SURFACE_READY) {
            return;
        }
        if (isSetup.getAndSet(true)) {
            return;
        }

        Log.i(TAG, "Camera init Step 5 setup begin");

        if (!getCameraAndSize()) {
            return;
        }

        Log.i(TAG, "Camera init Step 5.2 setup begin");

        if (previewSize == null) {
            Log.e(TAG, "previewSize is null");
            return;
        }
        /**
         * 强调的显示效果永远是竖大横小
         * 但是camera的分辨率时大的在 width
         *
         * 所以 TextureView的宽度 = 大的分辨率
         * 高度 = 小的分辨率，按照实际等比缩放
         */
        Log.i(TAG, "previewSize choosen:" + previewSize.getHeight() + "*" + previewSize.getWidth()
                + ";surface size:" + surfaceWidth + "*" + surfaceHeight);

        // Passes the preview size with width and height swapped, so the crop object sees the frame
        // in the view's orientation. For example, a 1920×1080 preview arrives as 1080×1920, next
        // to the surface size.
        PhotoCropSize cropSize = new PhotoCropSize(new Size(previewSize.getHeight(), previewSize.getWidth()), new Size(surfaceWidth, surfaceHeight),
                sensorOrientation);
        imageAvailableListener.setCropSize(cropSize);
        // Hands the same crop object to the UI handler as MESSAGE_DECIDE_PREVIEW_SIZE.
        Message msg = uiHandler.obtainMessage();
        msg.what = MESSAGE_DECIDE_PREVIEW_SIZE;
        msg.obj = cropSize;
        uiHandler.sendMessage(msg);

        // The sensor starts before the camera is requested. The camera opens asynchronously, and
        // the preview begins in its callback.
        initSensors();
        openCamera();
    }


    private void initSensors() {

        sensor = new CameraPhotoSensor(mTextureView.getContext(), new PhotoSensorAdapter() {
            @Override
            public void onSensorResult(boolean correct) {
                imageAvailableListener.setSensorCorrect(correct);
            }
        });

        sensor.start();
    }

    /**
     * open camera is a async function, will open success in mStateCallback
     */
    private void openCamera() {
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // A missing CAMERA permission throws a RuntimeException instead of returning quietly.
            if (ActivityCompat.checkSelfPermission(mTextureView.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Camera Permission check failed");
            }

            // Attempt to open the camera. stateCallback will be called on the background thread when it opens successfully.
            CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice cameraDevice) {
                    Log.i(TAG, "Camera init Step 6.1 opencamera begin");
                    camera = cameraDevice;
                    if (status == STATUS_SURFACE_RELEASED) {
                        cameraDevice.close();
                        camera = null;
                        return;
                    }
                    status = STATUS_SURFACE_OPENED;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    Log.i(TAG, "Camera onDisconnected");
                    // Disconnect and error both close the device and drop the reference. Status is
                    // left unchanged and no session is rebuilt.
                    cameraDevice.close();
                    camera = null;
                }

                @Override
                public void onError(CameraDevice cameraDevice, int error) {
                    Log.i(TAG, "Camera onError : " + error);
                    cameraDevice.close();
                    camera = null;
                }
            };

            Log.i(TAG, "Camera init Step 6 opencamera begin");
            // Callbacks are delivered on mBackgroundHandler, so onOpened and everything it starts
            // run on the background thread.
            manager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);

        } catch (CameraAccessException e) {
            Log.e(TAG, "OpenCamera Error", e);
        }
    }


    private void startPreview() {
        Log.i(TAG, "Camera init Step 7 startPreview and take photo");
        //set maxImage to 5
        mImageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                ImageFormat.YUV_420_888, 5);
        mImageReader.setOnImageAvailableListener(imageAvailableListener, mBackgroundHandler);

        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        // Matching the texture buffer to previewSize makes the camera write the same resolution
        // into both targets.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface previewSurface = new Surface(texture);


        try {
            // Both surfaces are targets of one repeating request, so every preview frame also
            // reaches the ImageReader listener.
            final CaptureRequest.Builder mPreviewRequestBuilder
                    = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(previewSurface);

            //同时向这个surface和mImageReader.getSurface 传递数据
            mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

            Log.i(TAG, "Camera init Step 7.1 startPreview createCaptureSession 2 surfaces, wait onConfigured");

            // Set up Surface for the camera preview
            camera.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            Log.i(TAG, "Camera init Step 7.2 createCaptureSession onConfigured");
                            // If the device was closed by release, disconnect or error while the
                            // session was being configured, nothing is started.
                            if (camera == null) {
                                return;
                            }

                            // When the session is ready, we start displaying the preview.
                            mPreviewSession = session;
                            try {
                                // Auto focus should be continuous for camera preview.
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                                mPreviewRequest = mPreviewRequestBuilder.build();
                                mPreviewSession.setRepeatingRequest(mPreviewRequest,
                                        null, mBackgroundHandler);

                                // Sent only after setRepeatingRequest succeeds. On
                                // CameraAccessException the UI is not notified.
                                uiHandler.sendEmptyMessage(MESSAGE_PREVIEW_PREPARED);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }

                            Log.i(TAG, "Camera init Step 7.3 createCaptureSession onConfigured finished");
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                            Log.e(TAG, "CaptureSession onConfigureFailed");
                        }
                    }, mBackgroundHandler
            );
        } catch (CameraAccessException e) {
            Log.e(TAG, e.getMessage(), e);

        }
    }

    /**
     * Sets the released state first so that pending camera or surface callbacks abort. It then
     * stops the sensor, tells the listener to skip captures, and closes the device.
     */
    public void release() {
        Log.i(TAG, "CameraPhotoControl release");
        status = STATUS_SURFACE_RELEASED;
        if (sensor != null) {
            sensor.stop();
        }
        imageAvailableListener.setSkippingCapture(true);
        if (camera != null) {
            camera.close();
            camera = null;
        }
        // The reader is closed by a task posted to the background thread, the same thread its
        // listener runs on. quitSafely() lets already-queued tasks like this one run before the
        // looper stops.
        if (mImageReader != null) {
            final ImageReader reader = mImageReader;
            mBackgroundHandler.post(reader::close);
            mImageReader = null;
        }

        // retry quitSafely up to 3 times, then fall back to quit
        int i = 0;
        boolean finished;
        do {
            i++;
            finished = mBackgroundThread.quitSafely();
        } while (!finished && i < 3);

        if (!finished && !mBackgroundThread.quit()) {
            Log.e(TAG, "mBackgroundThread does not successfully finished");
        }
        mBackgroundThread = null;

        Log.i(TAG, "CameraPhotoControl finshed");
    }

    /**
     * Only surface availability is acted on; size changes and frame updates are ignored. Returning
     * false from onSurfaceTextureDestroyed means the view does not release the SurfaceTexture
     * itself.
     */
    private void setSurfaceTextureLister() {
        Log.i(TAG, "Camera init Step 3 set OnImageAvailableListener and wait onSurfaceTextureAvailable ");

        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.i(TAG, "Camera init Step 4.3  onSurfaceTextureAvailable");

                // A surface that appears after release() does not restart setup.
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
     * Takes the first camera in the manager's id order that reports LENS_FACING_BACK, then reads
     * its preview size and sensor orientation. Returns false when there is no back camera, no
     * stream configuration map, or an access error.
     */
    private boolean getCameraAndSize() {
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Use the first back facing camera.
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCameraId = cameraId;

                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        return false;
                    }

                    // Candidates are the output sizes the camera supports for SurfaceTexture
                    // targets.
                    previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class));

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
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraPhotoBackground");
        mBackgroundThread.start();
        Log.i(TAG, "Camera init Step 1 start new Background Thread");
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }


    /*
     * 选择面积最小的、短边 > 800 且长边大于按 surface 比例换算的长度的尺寸；没有则取最后一个
     */
    private Size choosePreviewSize(Size[] sizesArray) {
        //确定短边，最小是 800
        int shortSize = 800;

        // The long-side limit scales the 800 minimum by the surface's height-to-width ratio. For a
        // 1080×1920 surface, 800×1920/1080 truncates to 1422.
        int longSize = shortSize * surfaceHeight / surfaceWidth;

        Log.i(TAG, "choosePreviewSize from minSize: " + shortSize + "*" + longSize + " origin:" + surfaceWidth + "*" + surfaceHeight);

        SortedMap<Integer, Size> sortedMap = new TreeMap<>();

        for (Size size : sizesArray) {
            // Camera sizes are given landscape, so height is treated as the short side and width
            // as the long side. For example, 1920×1080 passes because 1080 > 800 and 1920 > 1422.
            int w = size.getHeight();
            int h = size.getWidth();

            if (w > shortSize && h > longSize) {
                // Keyed by area, so firstKey() gives the smallest size that passes. When two sizes
                // have the same area, the later one replaces the earlier.
                sortedMap.put(w * h, size);
            }
        }

        Size size;
        if (sortedMap.size() > 0) {
            size = sortedMap.get(sortedMap.firstKey());
        } else {
            // If no size exceeds both limits, the last size in the camera's list is used, whatever
            // its dimensions.
            size = sizesArray[sizesArray.length - 1];
        }
        Log.i(TAG, "choosePreviewSize finish: " + size.getHeight() + "*" + size.getWidth());

        return size;
    }

    /**
     * Stores the direction and passes it to the image listener, which must already exist.
     */
    public void setCameraDirection(int cameraDirection) {
        this.cameraDirection = cameraDirection;
        imageAvailableListener.setCameraDirection(cameraDirection);
    }
}
