/* Stand-in for CameraView 1.x's CameraView (1.x not served by any registry): a plain FrameLayout with no camera
   behind it. It keeps session/quality/flash/facing state; pictures are solid grey JPEGs of the view's size (640x480
   if not laid out) and a "video" is a stub MP4 header (ftyp box, no tracks: not playable). Callbacks go to the main thread. */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;
    private static final int PICTURE_GREY = 0x80;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();

    private SessionType sessionType = SessionType.PICTURE;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private Flash flash = Flash.OFF;
    private boolean frontFacing;
    private boolean open;
    private boolean capturingVideo;
    private File videoFile;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the (imaginary) camera; onCameraOpened follows on the main thread. */
    public void start() {
        if (open) {
            return;
        }
        open = true;
        final CameraOptions options = new CameraOptions();
        final List<CameraListener> targets = new ArrayList<>(listeners);
        mainHandler.post(() -> {
            for (CameraListener l : targets) {
                l.onCameraOpened(options);
            }
        });
    }

    /** Closes the camera; a video being captured is finished and delivered. */
    public void stop() {
        if (!open) {
            return;
        }
        if (capturingVideo) {
            stopCapturingVideo();
        }
        open = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void toggleFacing() {
        frontFacing = !frontFacing;
    }

    /** Delivers onPictureTaken with a solid JPEG; ignored while the camera is not started. */
    public void capturePicture() {
        if (!open) {
            return;
        }
        final int w = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        final int h = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        final List<CameraListener> targets = new ArrayList<>(listeners);
        mainHandler.post(() -> {
            byte[] jpeg = SolidJpeg.encode(w, h, PICTURE_GREY);
            for (CameraListener l : targets) {
                l.onPictureTaken(jpeg);
            }
        });
    }

    /** Starts "recording" into file (the app files dir's video.mp4 if null); ignored if not started or already recording. */
    public void startCapturingVideo(File file) {
        if (!open || capturingVideo) {
            return;
        }
        videoFile = file != null ? file : new File(getContext().getFilesDir(), "video.mp4");
        capturingVideo = true;
    }

    /** Ends the recording: writes the stub file and delivers onVideoTaken on the main thread. */
    public void stopCapturingVideo() {
        if (!capturingVideo) {
            return;
        }
        capturingVideo = false;
        final File file = videoFile;
        videoFile = null;
        writeStubMp4(file);
        final List<CameraListener> targets = new ArrayList<>(listeners);
        mainHandler.post(() -> {
            for (CameraListener l : targets) {
                l.onVideoTaken(file);
            }
        });
    }

    public boolean isCapturingVideo() {
        return capturingVideo;
    }

    /** An ISO-BMFF 'ftyp' box plus an empty 'free' box: a recognisable MP4 start with no media in it. */
    private static void writeStubMp4(File file) {
        byte[] bytes = {
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'f', 'r', 'e', 'e'
        };
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "could not write " + file, e);
        }
    }
}
