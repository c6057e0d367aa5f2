package com.daltevia.ailinggong.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机管理（android.hardware.Camera）：打开/关闭相机、预览、单帧回调、自动对焦，以及取景框的位置。
 * 没有相机时 openDriver 抛出 IOException，其余方法都不做事。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /** 自动对焦的间隔 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /** 屏幕尺寸（取景框按屏幕坐标计算） */
    private Point screenResolution;
    /** 相机预览尺寸，按传感器方向（横向） */
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    /** 引导模式：取景框是适合价签条码的横向长条 */
    private boolean ifGuide;
    private int displayOrientation;
    private int cameraId = -1;
    private boolean autoFocus;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared manager once; later calls keep the first one.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            Context app = context.getApplicationContext();
            cameraManager = new CameraManager(app != null ? app : context);
        }
    }

    /**
     * The shared manager; null before init.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the back camera (once) and shows its preview on the holder's surface.
     *
     * @throws IOException when the device has no usable camera or the surface can't take the preview
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            cameraId = backCameraId();
            if (cameraId < 0) {
                throw new IOException("没有可用的相机");
            }
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                throw new IOException("相机打开失败", e);
            }
            if (camera == null) {
                throw new IOException("相机打开失败");
            }
            screenResolution = readScreenResolution();
            configure(camera);
        }
        camera.setPreviewDisplay(holder);
        updateCameraOrientation();
    }

    /**
     * Stops the preview and releases the camera.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame bytes (NV21) as obj
     * and its width/height as arg1/arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Point size = cameraResolution;
                if (size != null) {
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Runs one auto-focus pass and then, after an interval, sends message what to handler so the
     * caller can focus again. Does nothing when the camera can't auto-focus.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing || !autoFocus || handler == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "auto focus failed", e);
        }
    }

    /**
     * Guide mode uses a wide, low frame for price-label barcodes; otherwise the frame is a square.
     */
    public synchronized void setIfGuide(boolean ifGuide) {
        this.ifGuide = ifGuide;
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * Turns the preview to match the current screen rotation.
     */
    public synchronized void updateCameraOrientation() {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        Display display = defaultDisplay();
        if (display != null) {
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        displayOrientation = (info.orientation - degrees + 360) % 360;
        try {
            camera.setDisplayOrientation(displayOrientation);
        } catch (RuntimeException e) {
            Log.w(TAG, "setDisplayOrientation failed", e);
        }
        framingRectInPreview = null;
    }

    /**
     * True when the preview is shown turned by 90 or 270 degrees, so frames must be rotated before
     * they match the screen.
     */
    public boolean isRotated() {
        return displayOrientation == 90 || displayOrientation == 270;
    }

    /**
     * The scan frame in screen coordinates, centred; null before the camera was opened.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screenResolution != null ? screenResolution : readScreenResolution();
            if (screen == null) {
                return null;
            }
            int width;
            int height;
            if (ifGuide) {
                width = screen.x * 7 / 8;
                height = width / 2;
            } else {
                width = Math.min(screen.x, screen.y) * 5 / 8;
                height = width;
            }
            int left = (screen.x - width) / 2;
            int top = (screen.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The part of a frame of frameWidth x frameHeight (already turned to match the screen) that
     * lies inside the scan frame, as a luminance source for decoding; null when unknown.
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int frameWidth, int frameHeight) {
        Rect rect = getFramingRectInPreview(frameWidth, frameHeight);
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, frameWidth, frameHeight, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point screen = screenResolution;
            if (frame == null || screen == null || screen.x == 0 || screen.y == 0) {
                return null;
            }
            Rect rect = new Rect();
            rect.left = frame.left * frameWidth / screen.x;
            rect.right = frame.right * frameWidth / screen.x;
            rect.top = frame.top * frameHeight / screen.y;
            rect.bottom = frame.bottom * frameHeight / screen.y;
            rect.intersect(0, 0, frameWidth, frameHeight);
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    private void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Point target = screenResolution == null ? new Point(1280, 720)
                : new Point(Math.max(screenResolution.x, screenResolution.y), Math.min(screenResolution.x, screenResolution.y));
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            double targetRatio = target.x / (double) target.y;
            double bestScore = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // Closest aspect ratio first, then closest pixel count.
                double ratioDiff = Math.abs(size.width / (double) size.height - targetRatio);
                double areaDiff = Math.abs(size.width * (double) size.height - target.x * (double) target.y)
                        / (target.x * (double) target.y);
                double score = ratioDiff * 10 + areaDiff;
                if (score < bestScore) {
                    bestScore = score;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocus = false;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocus = true;
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera parameters rejected", e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = size != null ? new Point(size.width, size.height) : target;
    }

    /**
     * The first back-facing camera, else the first camera; -1 when the device has none.
     */
    private static int backCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private Point readScreenResolution() {
        Display display = defaultDisplay();
        if (display == null) {
            return null;
        }
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    private Display defaultDisplay() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager == null ? null : manager.getDefaultDisplay();
    }
}
