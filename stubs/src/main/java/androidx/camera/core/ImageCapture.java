/* Stand-in for CameraX's ImageCapture (not served by any registry): keeps the configured capture mode, rotation
   and resolution; the app never takes a picture through it, so it has no capture call. */
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private final int captureMode;
    private final int targetRotation;
    @Nullable
    private final Size targetResolution;

    private ImageCapture(Builder b) {
        this.captureMode = b.captureMode;
        this.targetRotation = b.targetRotation;
        this.targetResolution = b.targetResolution;
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        private int targetRotation = Surface.ROTATION_0;
        @Nullable
        private Size targetResolution;

        @NonNull
        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        @NonNull
        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        @NonNull
        public Builder setTargetResolution(@NonNull Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        @NonNull
        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
