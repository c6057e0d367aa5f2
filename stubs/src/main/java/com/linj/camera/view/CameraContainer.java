/* Stand-in for the com.linj camera module's CameraContainer (an unpublished module): a plain FrameLayout that takes
   no frames from the host's camera, which it opens (Camera.open()) and hands on with each picture. It keeps
   flash/facing/mode/watermark state; takePicture delivers a solid grey JPEG (view size, 640x480 if not laid out) and a
   recording is a stub MP4 header (no tracks: not playable) plus a solid thumbnail. */
package com.linj.camera.view;

import com.otaliastudios.cameraview.SolidJpeg;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraContainer extends FrameLayout {

    private static final String TAG = "CameraContainer";
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;
    private static final int GREY = 0x80;

    /** Told about a taken picture, with the camera it came from, whose preview the app restarts for the next one. */
    public interface TakePictureListener {
        void onTakePictureEnd(byte[] pictureData, Camera camera);

        void onAnimtionEnd(Bitmap bitmap, boolean isVideo);

        /** Rotation the picture needs to be upright; the solid pictures here need none. */
        void onGetPickAngle(int angle);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraView.FlashMode flashMode = CameraView.FlashMode.OFF;
    private boolean frontFacing;
    private int mode;
    private boolean waterMark;
    private boolean pictureTaken;
    private CameraView.TaskRecordEndListener recordEndListener;
    private String recordDir;
    private CameraView.DalteviaCameraExecptionLinstener exceptionListener;
    private boolean recording;
    private File recordFile;
    private Camera camera;

    public CameraContainer(Context context) {
        super(context);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDalteviaCameraExecptionListener(CameraView.DalteviaCameraExecptionLinstener listener) {
        this.exceptionListener = listener;
    }

    public void setRecordEndListener(CameraView.TaskRecordEndListener listener, String dir) {
        this.recordEndListener = listener;
        this.recordDir = dir;
    }

    /** Selects the capture mode (the app passes 5 for video recording). */
    public void switchMode(int mode) {
        this.mode = mode;
    }

    public void switchCamera() {
        frontFacing = !frontFacing;
    }

    public CameraView.FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    /** Toggles the watermark setting. */
    public void setWaterMark() {
        waterMark = !waterMark;
    }

    /** Back to preview after a picture: another picture may be taken. */
    public void aginPick() {
        pictureTaken = false;
    }

    /** Delivers a solid JPEG through the listener on the main thread; ignored until aginPick after a picture. */
    public void takePicture(final TakePictureListener listener) {
        if (pictureTaken || listener == null) {
            return;
        }
        pictureTaken = true;
        final int w = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        final int h = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        mainHandler.post(() -> {
            byte[] jpeg = SolidJpeg.encode(w, h, GREY);
            listener.onGetPickAngle(0);
            if (camera == null) {
                camera = Camera.open();
            }
            listener.onTakePictureEnd(jpeg, camera);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | GREY << 16 | GREY << 8 | GREY);
            listener.onAnimtionEnd(bitmap, false);
        });
    }

    /** Starts "recording" into the record dir (app movies dir if none given); false if already recording or not writable. */
    public boolean startRecord() {
        if (recording) {
            return false;
        }
        File dir = recordDir != null && !recordDir.isEmpty() ? new File(recordDir) : defaultDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, "video" + System.currentTimeMillis() + ".mp4");
        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + file, e);
            return false;
        }
        recordFile = file;
        recording = true;
        return true;
    }

    /** Ends the recording: writes the stub video and a solid JPEG thumbnail, then tells the listener on the main thread. */
    public void stopRecord(CameraView.TaskRecordEndListener listener) {
        if (!recording) {
            return;
        }
        recording = false;
        final File video = recordFile;
        recordFile = null;
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        final File thumbnail = new File(video.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        int w = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int h = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        write(video, new byte[]{
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'f', 'r', 'e', 'e'
        });
        write(thumbnail, SolidJpeg.encode(w, h, GREY));
        final CameraView.TaskRecordEndListener target = listener != null ? listener : recordEndListener;
        if (target != null) {
            mainHandler.post(() -> target.onRecordEnd(video.getAbsolutePath(), thumbnail.getAbsolutePath()));
        }
    }

    private File defaultDir() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return dir != null ? dir : new File(getContext().getFilesDir(), "video");
    }

    private static void write(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "could not write " + file, e);
        }
    }
}
