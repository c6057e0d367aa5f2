/* Stand-in for CameraX's ImageAnalysis (not served by any registry): there is no camera, so while the bound
   lifecycle is started it hands the analyzer plain frames (solid mid-grey YUV_420_888), one every FRAME_INTERVAL_MS
   after the last was analyzed, through the analyzer's executor. */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    /** CameraX's default analysis resolution, used when no usable target resolution was set. */
    private static final Size DEFAULT_RESOLUTION = new Size(640, 480);
    /** About 30 frames a second. */
    private static final long FRAME_INTERVAL_MS = 33;

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    @Nullable
    private final Size targetResolution;
    private final int backpressureStrategy;
    private final int targetRotation;

    private final Object lock = new Object();
    @Nullable
    private Executor executor;
    @Nullable
    private Analyzer analyzer;
    private boolean active;
    /** Counts activations; a queued frame is dropped, and the stream ends, if the camera went inactive meanwhile. */
    private int activation;
    /** The activation whose frame stream runs. */
    private int streamedActivation;
    private final Handler frameClock = new Handler(Looper.getMainLooper());
    private int sensorRotationDegrees;
    private boolean frontFacing;

    private ImageAnalysis(Builder b) {
        this.targetResolution = b.targetResolution;
        this.backpressureStrategy = b.backpressureStrategy;
        this.targetRotation = b.targetRotation;
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        synchronized (lock) {
            this.executor = executor;
            this.analyzer = analyzer;
        }
        deliverIfReady();
    }

    @Override
    public void onCameraActive(int sensorRotationDegrees, boolean frontFacing) {
        synchronized (lock) {
            if (active) {
                return;
            }
            this.active = true;
            this.activation++;
            this.sensorRotationDegrees = sensorRotationDegrees;
            this.frontFacing = frontFacing;
        }
        deliverIfReady();
    }

    @Override
    public void onCameraInactive() {
        synchronized (lock) {
            active = false;
        }
    }

    private void deliverIfReady() {
        final int token;
        synchronized (lock) {
            if (!active || streamedActivation == activation || executor == null || analyzer == null) {
                return;
            }
            streamedActivation = activation;
            token = activation;
        }
        deliverFrame(token);
    }

    private void deliverFrame(final int token) {
        final Executor ex;
        final Analyzer an;
        final int rotation;
        synchronized (lock) {
            if (!active || activation != token) {
                return;
            }
            ex = executor;
            an = analyzer;
            rotation = relativeRotation(sensorRotationDegrees, frontFacing, targetRotation);
        }
        // The buffer is in sensor orientation: a portrait target on a 90/270 sensor gives a landscape frame.
        Size target = targetResolution;
        if (target == null || target.getWidth() <= 0 || target.getHeight() <= 0) {
            target = DEFAULT_RESOLUTION;
        }
        boolean swap = rotation == 90 || rotation == 270;
        int w = swap ? target.getHeight() : target.getWidth();
        int h = swap ? target.getWidth() : target.getHeight();
        final SolidYuvFrame frame = new SolidYuvFrame(w, h, rotation);
        ex.execute(() -> {
            synchronized (lock) {
                if (!active || activation != token) {
                    frame.close();
                    return;
                }
            }
            an.analyze(frame);
            frameClock.postDelayed(() -> deliverFrame(token), FRAME_INTERVAL_MS);
        });
    }

    public static final class Builder {
        @Nullable
        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;
        private int targetRotation = Surface.ROTATION_0;

        @NonNull
        public Builder setTargetResolution(@NonNull Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        @NonNull
        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        @NonNull
        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
