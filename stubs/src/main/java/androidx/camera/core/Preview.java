/* Stand-in for CameraX's Preview (not served by any registry): keeps the surface provider it is given; there are
   no camera frames, so nothing is ever drawn into it. */
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Preview extends UseCase {

    /** Where the preview would be drawn (a PreviewView); no frames are produced here. */
    public interface SurfaceProvider {
    }

    @Nullable
    private volatile SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        @NonNull
        public Preview build() {
            return new Preview();
        }
    }
}
