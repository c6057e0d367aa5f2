/*
 * Runs a back-camera Camera2 preview on a TextureView and sends every frame to an ImageReader as
 * well. Each frame, unless capture is paused, becomes a BGR OpenCV Mat rotated to portrait and
 * kept as the latest frame. The constructor posts setup to the background handler.
 * onSurfacePrepared then calls setup, which picks the camera and size, tells the UI handler the
 * crop size, starts sensors and opens the camera; startPreview then builds one session feeding
 * both surfaces. Frame callbacks and takePhoto both run on mBackgroundHandler, and the volatile
 * mSkipCapture flag freezes the latest Mat while a photo is delivered or after release.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.daltevia.ailinggong.montage.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Acts as its own ImageReader listener, so every preview frame arrives in onImageAvailable on the
 * background handler given to setOnImageAvailableListener.
 */
public class CameraControl extends CameraPhotoControl implements ImageReader.OnImageAvailableListener {

    /**
     * Callbacks are invoked from the background handler's thread, not from uiHandler.
     */
    public interface CameraControlListener {
        void onImageAvailable(Bitmap smallImage);

        /**
         * Receives null when no frame has been converted yet.
         */
        void onPhotoTaken(Bitmap bitmap);

        void onUpdateSensorStatus(boolean mOrientationSensorCorrect, int mLightSensorStatus);
    }

    /**
     * A size is usable only if this format and SurfaceTexture both support it, because the reader
     * and the preview share one size.
     */
    private final static int USED_IMAGE_FORMAT = ImageFormat.YUV_420_888;
    /**
     * Static, so OpenCV is initialised at most once per process, however many instances are built.
     */
    private static AtomicBoolean isOpenCVLoaded = new AtomicBoolean(false);
    /**
     * Static, so the frame format and plane layout are logged once per process.
     */
    private static AtomicBoolean printedCameraInfo = new AtomicBoolean(false);
    private final Logger logger = Logger.getLogger("CameraControl");
    private final CameraControlListener mCameraControlListener;
    /**
     * Owned here: the previous Mat is released before each replacement. It is written only in
     * onImageAvailable and only while mSkipCapture is false.
     */
    private Mat mLatestImageMat;
    /**
     * Volatile because takePhoto and release set it from outside the frame callback.
     */
    private volatile boolean mSkipCapture;

    private volatile boolean mOrientationSensorCorrect;
    private volatile int mLightSensorStatus;
    /**
     * Callback period in frames; with the default 3, every third frame reaches the listener.
     */
    private volatile int mImageCallbackFrequency = 3;
    /**
     * Not volatile; it is read and written only inside onImageAvailable.
     */
    private int mImageCallbackCount;

    public CameraControl(TextureView textureView, Handler uiHandler, CameraControlListener listener) {
        loadOpenCV();

        // Started before the post below, which needs mBackgroundHandler.
        startBackgroundThread();

        this.uiHandler = uiHandler;
        this.mTextureView = textureView;
        this.mImageCallbackCount = 0;
        this.mCameraControlListener = listener;

        // The fields are assigned before posting, so the runnable sees them. If the texture is not
        // ready yet, nothing more happens here and setup waits for the texture to become
        // available.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTextureLister();
                if (mTextureView.isAvailable()) {
                    logger.info("Camera init Step 4.1 TextureSurface is available");
                    onSurfacePrepared();
                } else {
                    logger.info("Camera init Step 4.2 wait the TextureSurface to be available");
                }
            }
        });
    }

    public void loadOpenCV() {
        // getAndSet makes only the first caller run initDebug, even when two instances are built
        // at once.
        if (!isOpenCVLoaded.getAndSet(true)) { // 选择性初始化OpenCV library
            OpenCVLoader.initDebug();
        }
    }

    private void onSurfacePrepared() {
        // The view size is captured here and later compared with the preview size when building
        // PhotoCropSize.
        surfaceWidth = mTextureView.getWidth();
        surfaceHeight = mTextureView.getHeight();
        // texture listener prepared
        status = 1;
        // setup only proceeds once status is 1, so status must be set first.
        setup();
    }

    @Override
    public void takePhoto() {
        // Set before posting, so frames arriving meanwhile stop replacing mLatestImageMat while it
        // is converted.
        mSkipCapture = true;
        // Runs on the same handler as onImageAvailable, so the conversion never overlaps a frame
        // update.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraControlListener != null) {
                    Bitmap bit = null;
                    if (mLatestImageMat != null) {
                        bit = ImageUtil.matToBitmap(mLatestImageMat, true);
                    }
                    mCameraControlListener.onPhotoTaken(bit);
                }
                mSkipCapture = false;
            }
        });
    }

    @Override
    protected void setup() {
        // Short-circuiting means isSetup is only claimed when status is 1. Once claimed, later
        // calls do nothing.
        if (status == 1 && !isSetup.getAndSet(true)) {
            logger.info("Camera init Step 5 setup begin");
            if (getCameraAndSize()) {
                logger.info("Camera init Step 5.2 setup begin");
                // isSetup stays set here, so no later call retries setup.
                if (previewSize == null) {
                    logger.severe("previewSize is null");
                    return;
                }
                logger.info("previewSize chosen:" + previewSize.getHeight() + "*" + previewSize.getWidth() + ";surface size:" + surfaceWidth + "*" + surfaceHeight);
                // 注意previewSize是按照横屏的尺寸给出的，所以在显示到竖屏状态的时候，previewSize值需要和横屏的反过来
                PhotoCropSize size = new PhotoCropSize(new Size(previewSize.getHeight(), previewSize.getWidth()), new Size(surfaceWidth, surfaceHeight), sensorOrientation);
                // For example, a 1920x1080 previewSize with a 1080x2160 surface gives
                // PhotoCropSize a 1080x1920 preview against that surface.
                Message msg = uiHandler.obtainMessage();
                // camera config changed
                msg.what = MESSAGE_DECIDE_PREVIEW_SIZE;
                msg.obj = size;
                uiHandler.sendMessage(msg);

                // Sensors start before the camera opens, so status values are being gathered by
                // the time frames arrive.
                initSensors();
                openCamera();
            }
        }
    }

    @Override
    protected boolean getCameraAndSize() {
        // Walks the camera ids in order and settles on the first back-facing one; front cameras
        // are skipped.
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId); // 返回cameraid 对应camera的性能

                logger.info("camera=" + cameraId + ", hardware_level=" + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));

                // We don't use a front facing camera in this sample.
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK) { // 默认使用后置摄像头
                    mCameraId = cameraId;
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP); // 获取StreamConfigurationMap，它是管理摄像头支持的所有输出格式和尺寸
                    // Gives up at once without trying any later back camera.
                    if (map == null) {
                        return false;
                    }
                    logger.info("Support image format: " + Arrays.toString(map.getOutputFormats()));

                    Size[] supportFormatSize = map.getOutputSizes(USED_IMAGE_FORMAT);
                    Size[] supportedPreviewSize = map.getOutputSizes(SurfaceTexture.class);
                    List<Size> supportedFormatSizeList = new ArrayList<>(Arrays.asList(supportFormatSize));
                    List<Size> supportedPreviewSizeList = new ArrayList<>(Arrays.asList(supportedPreviewSize));
                    // Keeps only sizes in both lists. For example, YUV {1920x1080, 640x480} and
                    // preview {1920x1080, 1280x720} leave {1920x1080}.
                    supportedFormatSizeList.retainAll(supportedPreviewSizeList);
                    Size[] candidateSize = supportedFormatSizeList.toArray(new Size[0]);

                    logger.info("supportFormatSize=" + supportFormatSize.length + ", " + "supportedPreviewSize=" + supportedPreviewSize.length + ", candidateSize=" + candidateSize.length);
                    // Whatever choosePreviewSize returns, including null, is stored; setup checks
                    // for null afterwards.
                    previewSize = choosePreviewSize(candidateSize);

                    sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    logger.info("Camera init Step 5.1 cameraId choosen :" + mCameraId + " orientation:" + sensorOrientation);
                    // Returns true even if previewSize is null; that case is left to setup.
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            logger.severe("CameraCharacteristics failed: " + e.getMessage());
            return false;
        }
        logger.severe("CameraCharacteristics LENS_FACING_BACK failed");
        return false;
    }

    @Override
    protected void startPreview() {
        logger.info("Camera init Step 7 startPreview and take photo");
        // Up to 2 images can be held; onImageAvailable uses acquireLatestImage and closes each
        // image, which keeps buffers free.
        mImageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), USED_IMAGE_FORMAT, 2);
        mImageReader.setOnImageAvailableListener(this, mBackgroundHandler);

        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        // The preview buffer gets the same size as the reader, which is one of the intersected
        // candidate sizes.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        final Surface surface = new Surface(texture);
        try {
            // One request targets both surfaces, so each repeated capture feeds the screen and the
            // reader together.
            final CaptureRequest.Builder mPreviewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            mPreviewRequestBuilder.addTarget(mImageReader.getSurface());

            logger.info("Camera init Step 7.1 startPreview createCaptureSession 2 surfaces, wait onConfigured");
            camera.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    logger.info("Camera init Step 7.2 createCaptureSession onConfigured");
                    // 当该相机已经关闭，则直接退出该方法
                    if (camera == null) {
                        return;
                    }

                    mPreviewSession = cameraCaptureSession;
                    try {
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        logger.info("def_awb=" + mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AWB_MODE));
                        Range<Integer> defaultAEFpsRange = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
                        logger.info("def_fps_range=[" + defaultAEFpsRange.getLower() + "," + defaultAEFpsRange.getUpper() + "]");
                        // 设置自动白平衡为AUTO
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);
                        // Replaces the frame-rate range only when getFPSRange finds one; otherwise
                        // the template default stays.
                        Range<Integer> range = getFPSRange(defaultAEFpsRange); // 选择合适的FPS range
                        if (range != null) {
                            logger.info("Set fps ranges: [" + range.getLower() + ", " + range.getUpper() + "]");
                            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
                        }
                        // 完成配置，设置CaptureRequest
                        mPreviewRequest = mPreviewRequestBuilder.build();
                        // 设置预览时连续捕获图像
                        mPreviewSession.setRepeatingRequest(mPreviewRequest, null, mBackgroundHandler);

                        // camera begins to display
                        uiHandler.sendEmptyMessage(MESSAGE_PREVIEW_PREPARED);
                        // The configured builder is kept in captureBuilder once the repeating
                        // request is running.
                        captureBuilder = mPreviewRequestBuilder;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    logger.info("Camera init Step 7.3 createCaptureSession onConfigured finished");
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    logger.severe("CaptureSession onConfigureFailed");
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            logger.severe(e.getMessage());
        }
    }

    /**
     * 从支持一系列帧率范围中选择一个最合适的
     */
    private Range<Integer> getFPSRange(Range<Integer> defaultAEFpsRange) {
        // Minimum lower bound is min(5, default lower). The first range meeting it is taken, then
        // replaced by any later one with lower ≤ 15 and a strictly wider span. Example: default
        // [15,30], ranges [15,15], [7,30], [15,30]: [15,15] is taken, [7,30] (span 23) replaces
        // it, [15,30] (span 15) does not, so [7,30] is returned.
        CameraManager manager = (CameraManager) mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        Range<Integer> range = null;
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(this.camera.getId());
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

            // fps指定拍照时的最小fps
            int fps = 5;
            fps = Math.min(fps, defaultAEFpsRange.getLower());
            for (Range<Integer> r : ranges) {
                logger.info("Support range: [" + r.getLower() + "," + r.getUpper() + "]");
                if (r.getLower() < fps) {
                    continue;
                }
                if (range == null) {
                    range = r;
                } else if (r.getLower() <= 15 && ((r.getUpper() - r.getLower()) > (range.getUpper() - range.getLower()))) {
                    range = r;
                }
            }
        } catch (CameraAccessException e) {
            logger.severe("getFPSRange exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Null when no range qualifies or the characteristics lookup threw.
        return range;
    }

    @Override
    protected void initSensors() {
        // Both callbacks only store values in volatile fields, which onImageAvailable reads and
        // passes to the listener.
        sensor = new CameraPhotoSensor(mTextureView.getContext(), new PhotoSensorAdapter() {
            @Override
            public void onOrientationSensorResult(boolean correct) {
                mOrientationSensorCorrect = correct;
            }

            @Override
            public void onLightSensorResult(int lightSensorStatus) {
                mLightSensorStatus = lightSensorStatus;
            }
        });
        sensor.start();
    }

    @Override
    public void release() {
        logger.info("CameraPhotoControl release");
        // Status changes first, so a setup call arriving now no longer sees status 1.
        status = STATUS_SURFACE_RELEASED;
        if (sensor != null) {
            sensor.stop();
        }

        // Stops frame callbacks from replacing the Mat or reaching the listener during shutdown.
        mSkipCapture = true;

        if (camera != null) {
            camera.close();
            camera = null;
        }
        if (mImageReader != null) {
            final ImageReader reader = mImageReader;
            // Closed through the handler, so frame callbacks already queued run before the reader
            // closes. quitSafely still runs messages that are already due.
            mBackgroundHandler.post(reader::close);
            mImageReader = null;
        }

        boolean quitResult = false;

        int times = 0;
        // quitSafely is tried up to three times; if all fail, quit is the last attempt.
        while (times++ < 3) {
            quitResult = mBackgroundThread.quitSafely();
            if (quitResult) {
                break;
            }
        }
        if (!quitResult) {
            if (!mBackgroundThread.quit()) {
                logger.severe("mBackgroundThread does not successfully finished");
            }
        }

        mBackgroundThread = null;
        logger.info("CameraPhotoControl finished");
    }

    @Override
    public void onImageAvailable(ImageReader reader) {

        // The XOR is zero only when the two values are equal. With frequency 3, frames 1 and 2
        // skip the callback and frame 3 fires and resets the count.
        mImageCallbackCount++;
        boolean needCallback = false;
        if ((mImageCallbackCount ^ mImageCallbackFrequency) == 0) {
            mImageCallbackCount = 0;
            needCallback = true;
        }

        // Drops any older queued frame; null when none is ready, in which case the Mat is left as
        // it was.
        Image image = reader.acquireLatestImage();
        if (image != null) {
            if (!printedCameraInfo.getAndSet(true)) {
                logger.info("YUV_420_888=35, NV21=17, YV12=842094169 | width=" + image.getWidth() + ", height=" + image.getHeight()
                        + ", format=" + image.getFormat() + ", bitsPerPixel=" + ImageFormat.getBitsPerPixel(image.getFormat()) / 8);
                Image.Plane[] planes = image.getPlanes();
                int i = 0;
                for (Image.Plane p : planes) {
                    logger.info("i=" + i + ", rowStride=" + p.getRowStride() + ", pixelStride=" + p.getPixelStride()
                            + ", remaining=" + p.getBuffer().remaining());
                    i++;
                }
            }

            if (!mSkipCapture) {
                // 转成BGR格式，是图像默认的格式
                if (mLatestImageMat != null) {
                    // Frees the previous Mat's native memory before the reference is overwritten.
                    mLatestImageMat.release();
                }
                mLatestImageMat = ImageUtil.imageToMatBGR(image);
                // 上面的图像是竖着的，需要帮助将其手动调转
                Core.transpose(mLatestImageMat, mLatestImageMat);
                Core.flip(mLatestImageMat, mLatestImageMat, 1);
            }
            // Closing returns the buffer to the reader, so it can deliver new frames.
            image.close();
        }

        // Sends the current Mat, which is the previous one if this round got no image.
        if (needCallback && !mSkipCapture) {
            if (mCameraControlListener != null) {
                mCameraControlListener.onUpdateSensorStatus(mOrientationSensorCorrect, mLightSensorStatus);
                mCameraControlListener.onImageAvailable(ImageUtil.matToBitmap(mLatestImageMat, true));
            }
        }
    }

    public void setImageCallbackFrequency(int frequency) {
        mImageCallbackFrequency = frequency;
        // Zero or negative values become 1, meaning every frame fires the callback.
        if (mImageCallbackFrequency <= 0) {
            mImageCallbackFrequency = 1;
        }
    }
}
