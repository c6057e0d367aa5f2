/* Stand-in for CameraX's CameraSelector (not served by any registry): holds the required lens facing
   (back when none is asked). */
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA =
            new Builder().requireLensFacing(LENS_FACING_BACK).build();

    @Nullable
    private final Integer lensFacing;

    private CameraSelector(@Nullable Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    /** The required lens facing, or null if any lens will do. Used by ProcessCameraProvider. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public Integer getLensFacing() {
        return lensFacing;
    }

    public static final class Builder {
        @Nullable
        private Integer lensFacing;

        @NonNull
        public Builder requireLensFacing(int lensFacing) {
            if (lensFacing != LENS_FACING_FRONT && lensFacing != LENS_FACING_BACK) {
                throw new IllegalArgumentException("Unknown lens facing: " + lensFacing);
            }
            this.lensFacing = lensFacing;
            return this;
        }

        @NonNull
        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
