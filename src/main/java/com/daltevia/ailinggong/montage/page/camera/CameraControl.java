/*
 * Drives the back camera to show a preview on a TextureView and to record video with
 * MediaRecorder. Setup starts once the texture is available, either at construction or in
 * onSurfaceTextureAvailable. It picks the first back-facing camera and its sizes, reports the
 * preview size to the listener, creates the recorder and opens the camera, and onOpened then
 * starts a preview-only capture session. startRecord configures the recorder again and replaces
 * that session with one that feeds both the texture and the recorder; stopRecord ends the file and
 * goes back to preview. release closes everything and marks the object released, and later texture
 * callbacks are then ignored.
 */
package com.daltevia.ailinggong.montage.page.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraControl implements TextureView.SurfaceTextureListener{
    private static final String TAG = "montage_CAMERA_RECORD";
    private MediaRecorder mMediaRecorder;
    private int mSensorOrientation;
    private static final SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();
    private Size previewSize;
    private Size videoSize;
    private String mCameraId;
    private TextureView mTextureView;
    private String mVideoPath;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private CameraCaptureSession mPreviewSession;
    private  CameraDevice camera;
    /**
     * Wall-clock start of the current recording, which stopRecord uses to refuse a stop within the
     * first second.
     */
    private long startTimeStamp;
    private EventListener listener;
    private static final int STATUS_INIT = 0;
    private static final int STATUS_SURFACE_READY = 1;
    private static final int STATUS_SURFACE_OPENED = 2;
    private static final int STATUS_SURFACE_RELEASED = 5;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Goes from INIT to SURFACE_READY when the texture can be used, to SURFACE_OPENED once the
     * camera opens, and to SURFACE_RELEASED after release(); setup only proceeds in SURFACE_READY.
     */
    private int status = STATUS_INIT;
    private SurfaceTexture surface;

    /**
     * Device rotation in degrees, read only when the recorder is configured, so a change takes
     * effect at the next startRecord.
     */
    private int rotation = 0;

    /**
     * Set once setup has created the recorder and asked for the camera; it stops a second
     * available callback from repeating setup and tells release whether a recorder exists.
     */
    private boolean hasSetup = false;
    /**
     * True between a successful startRecord and the matching stopRecord.
     */
    private boolean hasStart = false;


    /**
     * The background thread starts first because capture-session callbacks are posted to its
     * handler. If the texture already has a surface, setting the listener afterwards does not
     * replay the available callback, so setup runs here with the view's current size.
     */
    public CameraControl(TextureView mTextureView, String videoPath,EventListener listener) {
        startBackgroundThread();
        this.setListener(listener);
        Log.e(TAG,"new id" + this.hashCode());
        mVideoPath = videoPath;
        this.mTextureView = mTextureView;

        if(mTextureView.isAvailable()){
            Log.e(TAG,"surface already available" );

            surfaceWidth = this.mTextureView.getWidth();
            surfaceHeight = this.mTextureView.getHeight();
            status = STATUS_SURFACE_READY;
            setup();
        }
        mTextureView.setSurfaceTextureListener(this);
    }

    public void setListener(EventListener listener){
        this.listener = listener ;
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * Needs setup to have created the recorder and the camera to be open, since mMediaRecorder and
     * camera are used without null checks. The recorder is reset and configured again on every
     * call, because after stop or reset it must be set up again before it can start; on failure it
     * is reset so that the next call starts clean.
     */
    public boolean startRecord(){
        if(hasStart){
            return false;
        }
        mMediaRecorder.reset();
        setUpMediaRecorder( mMediaRecorder );
        try {
            setStartRecord();
        } catch (IllegalStateException e) {
            Log.e(TAG,"recorder not prepared");
            mMediaRecorder.reset();
            return false;
        }
        mMediaRecorder.start();
        startTimeStamp = System.currentTimeMillis();
        hasStart = true;
        return true;
    }

    public boolean stopRecord(){

        // A stop within 1000 ms of the start is refused and recording goes on; for example, a
        // start at t = 5000 and a stop at t = 5600 give 600 < 1000, so the call returns false.
        if(!hasStart || System.currentTimeMillis() - startTimeStamp < 1000){
            return false;
        }
        mMediaRecorder.stop();
        mMediaRecorder.reset();
        hasStart = false;
        // Opening a new capture session closes the recording session, so the preview carries on
        // with the texture as its only target.
        startPreview();
        return true;
    }

    /**
     * Proceeds only while the texture is ready and setup has not yet succeeded. If no usable back
     * camera is found, hasSetup stays false, so a later available callback can try again.
     */
    private void setup(){
        Log.e(TAG,"setup out" + status);
        if(status == STATUS_SURFACE_READY && !hasSetup){
            Log.e(TAG,"setup in");
          if(getCameraAndSize()){
              Log.e(TAG,"setup inin");
              // Width and height are swapped: a 1600x720 preview is reported as 720x1600.
              listener.onDecidePreviewSize( new Size(previewSize.getHeight(),previewSize.getWidth()) );
              mMediaRecorder = new MediaRecorder();
              openCamera();
              hasSetup = true;
          }

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG,"onSurfaceTextureAvailable" );
        if(status == STATUS_SURFACE_RELEASED){
            return;
        }
        surface = surfaceTexture;
        surfaceWidth = width;
        surfaceHeight = height;
        status = STATUS_SURFACE_READY;
        setup();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e(TAG,"onSurfaceTextureSizeChanged" );

    }

    /**
     * Only the cached texture reference is cleared; the camera and its sessions are left as they
     * are.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e(TAG,"onSurfaceTextureDestroyed" );

        surface = null;
        // Returning true lets TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Returns quietly without the CAMERA permission, which leaves status at SURFACE_READY with no
     * camera open. With a null handler, stateCallback runs on the calling thread's looper.
     */
    public void openCamera(){
        CameraManager manager = (CameraManager)mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            if (ActivityCompat.checkSelfPermission(mTextureView.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            manager.openCamera(mCameraId, stateCallback, null);
        }catch (CameraAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * onOpened stores the device, moves status to SURFACE_OPENED and starts the preview session.
     */
    private final CameraDevice.StateCallback stateCallback =
            new CameraDevice.StateCallback() {

                @Override
                public void onOpened( CameraDevice cameraDevice) {
                    CameraControl.this.camera = cameraDevice;
                    status = STATUS_SURFACE_OPENED;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice cameraDevice) {

                }

                @Override
                public void onError(CameraDevice cameraDevice, int i) {

                }
            };

    /**
     * Builds a record-template request that targets both the texture surface and the recorder
     * surface and opens a session for the two; onConfigured, on the background thread, installs it
     * as the repeating request. getSurface throws IllegalStateException before any session work if
     * prepare failed, and startRecord depends on this.
     */
    private void setStartRecord(){
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = new Surface(surfaceTexture);
        Surface recorderSurface = mMediaRecorder.getSurface();
        Log.e(TAG,"mMediaRecorder getSurface surface");
        try{


            final CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(surface);
            builder.addTarget(recorderSurface);
            camera.createCaptureSession(Arrays.asList(surface, recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try{
                        CaptureRequest request = builder.build();
                        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        CameraControl.this.mPreviewSession = session;
                        CameraControl.this.mPreviewSession.setRepeatingRequest( request, null, null);;
                    }catch (CameraAccessException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG,"init fail");
                }
            }, mBackgroundHandler);
            // Called as soon as the session is requested; onConfigured may run later on the
            // background thread.
            listener.onPreparedCapture();
        }catch (CameraAccessException e){
            e.printStackTrace();
        }

    }

    /**
     * Like setStartRecord but with the texture surface as its only target; it runs from onOpened
     * and after each stop. The camera must be open and the texture must exist, since both are
     * dereferenced without checks.
     */
    private void startPreview(){
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = new Surface(surfaceTexture);
        try{
            final CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(surface);
            camera.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try{
                        CaptureRequest request = builder.build();
                        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        CameraControl.this.mPreviewSession = session;
                        CameraControl.this.mPreviewSession.setRepeatingRequest( request, null, null);;
                    }catch (CameraAccessException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG,"init fail");
                }
            }, mBackgroundHandler);
            listener.onPreparedCapture();
        }catch (CameraAccessException e){
            e.printStackTrace();
        }

    }

    /**
     * Takes the first camera whose lens faces back and skips all others. Returns false if there is
     * none, if its configuration map is missing, or if listing cameras throws. The preview size is
     * chosen first because chooseVideoSize compares against it.
     */
    private boolean getCameraAndSize(){
        CameraManager manager = (CameraManager)mTextureView.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics
                        = manager.getCameraCharacteristics(cameraId);

                if (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                mCameraId = cameraId;
                StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    return false;
                }
                mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

                previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class));
                videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
                return true;
            }
        }catch (CameraAccessException e){
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * The calls follow the order MediaRecorder requires: the source, then the output format, then
     * the file, encoder settings and size, with prepare last. The bitrate is 10,000,000 bits per
     * second at 30 frames per second.
     */
    private void setUpMediaRecorder(MediaRecorder mMediaRecorder) {
        Log.e(TAG,"setUpMediaRecorder");
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mVideoPath);
        mMediaRecorder.setVideoEncodingBitRate(10000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize( videoSize.getWidth(),videoSize.getHeight() );
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Only 90- and 270-degree sensors get a hint: a 90-degree sensor at rotation 0 gets 90,
        // and a 270-degree sensor at rotation 90 gets 0. Any other sensor orientation sets no
        // hint.
        switch (mSensorOrientation) {
            case SENSOR_ORIENTATION_DEFAULT_DEGREES:
                mMediaRecorder.setOrientationHint(DEFAULT_ORIENTATIONS.get( rotation ));
                break;
            case SENSOR_ORIENTATION_INVERSE_DEGREES:
                mMediaRecorder.setOrientationHint(INVERSE_ORIENTATIONS.get( rotation ));
                break;
        }
        mMediaRecorder.setOnErrorListener( new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.e(TAG,"MediaRecorder onError");
            }
        } );
        try {
            // A failure is only logged; startRecord() then returns false when getSurface() fails.
            mMediaRecorder.prepare();
            Log.e(TAG,"prepare success");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,"prepare exception");
        }
    }

    static {
        // DEFAULT_ORIENTATIONS and INVERSE_ORIENTATIONS are both keyed by degrees.
        // SparseIntArray.get() returns 0 for a missing key.
        DEFAULT_ORIENTATIONS.append(0, 90);
        DEFAULT_ORIENTATIONS.append(90, 180);
        DEFAULT_ORIENTATIONS.append(180, 270);
        DEFAULT_ORIENTATIONS.append(270, 0);
        INVERSE_ORIENTATIONS.append(0, 270);
        INVERSE_ORIENTATIONS.append(90, 0);
        INVERSE_ORIENTATIONS.append(180, 90);
        INVERSE_ORIENTATIONS.append(270, 180);
    }

    /**
     * this is for control the device is change rotation
     * @param rotation
     */
    public void  setRotation(int rotation){
        // The new value affects only recordings configured after this call.
        if(rotation != this.rotation){
            this.rotation = rotation;
            Log.e("orianalcnecdd",String.valueOf( rotation ));
        }
    }

    /**
     * Sensor orientations that select DEFAULT_ORIENTATIONS or INVERSE_ORIENTATIONS in
     * setUpMediaRecorder.
     */
    private static final int SENSOR_ORIENTATION_DEFAULT_DEGREES = 90;
    private static final int SENSOR_ORIENTATION_INVERSE_DEGREES = 270;

    /**
     * Returns the size equal to the preview size, or else the first one that is
     * less than 100 pixels larger than it in both dimensions.
     *
     * @param choices The list of available sizes
     * @return The video size
     */
    private Size chooseVideoSize(Size[] choices) {
        // An exact match is returned wherever it appears, and any smaller size is also a candidate
        // because a negative difference is below 100. Given a 1600x720 preview and the choices
        // 1920x1080, 1280x720, 1600x720, the first is skipped (320 and 360 over), 1280x720 is
        // collected, and 1600x720 is returned. With no match and no candidate, get(0) throws
        // IndexOutOfBoundsException.
        List<Size> sides = new ArrayList<>();
        for (Size size : choices) {
            if(size.getWidth() == previewSize.getWidth() && size.getHeight() == previewSize.getHeight()){
                return size;
            }else if(size.getWidth() -  previewSize.getWidth() < 100  && size.getHeight() -  previewSize.getHeight() < 100  ){
                sides.add(size);
            }
        }
        return sides.get(0);
    }

    /**
     * Returns the first size whose width/height ratio is larger than the surface's
     * height/width ratio and whose width lies between 600 and 2440.
     *
     * @param choices The list of sizes that the camera supports for the intended output class
     * @return The chosen {@code Size}
     */
    private Size choosePreviewSize(Size[] choices) {
        // For a 1080x1920 surface the threshold is 1.777…, so 1600x720 (2.22) passes and 1920x1080
        // (exactly 1.777…) does not. Both width bounds are exclusive. A surface width of 0 makes
        // the threshold infinite or NaN, so no size passes and get(0) throws
        // IndexOutOfBoundsException.
        List<Size> sides = new ArrayList<>();
        for (Size size : choices) {
            float w = (float)size.getWidth();
            if(w / size.getHeight() > (float)surfaceHeight/surfaceWidth && (int)w > 600 && (int)w < 2440) {
                sides.add(size);
            }
        }
        return sides.get(0);
    }

    /**
     * The recorder is only touched if setup created it. stop is wrapped because MediaRecorder.stop
     * throws a RuntimeException when no valid data was recorded. Afterwards status is
     * SURFACE_RELEASED, so this instance never sets up again.
     */
    public void release(){
        if(hasSetup){
            if(hasStart){
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG,"stop failed");
                }
            }
            Log.e(TAG,"release");
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        if(camera!=null){
            camera.close();
            camera = null;
        }
        // quitSafely lets messages that are already due finish before the thread ends.
        mBackgroundThread.quitSafely();
        status = STATUS_SURFACE_RELEASED;
    }


    /**
     * onDecidePreviewSize is called from setup with the swapped preview size; onPreparedCapture is
     * called each time a preview or recording session is requested.
     */
    public interface EventListener{
        void onDecidePreviewSize(Size size);
        void onPreparedCapture();
    }
}
