/* Stand-in for CameraX's UseCase (not served by any registry): base of Preview, ImageCapture and ImageAnalysis;
   ProcessCameraProvider tells it when its (imaginary) camera starts and stops streaming. */
package androidx.camera.core;

import androidx.annotation.RestrictTo;

public abstract class UseCase {

    UseCase() {
    }

    /**
     * Called by ProcessCameraProvider when the bound lifecycle reaches STARTED.
     * @param sensorRotationDegrees the bound lens's sensor orientation
     * @param frontFacing whether the bound lens faces the user
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onCameraActive(int sensorRotationDegrees, boolean frontFacing) {
    }

    /** Called by ProcessCameraProvider when the use case is unbound or its lifecycle stops. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void onCameraInactive() {
    }

    /** Rotation of the output relative to a target rotation (a Surface.ROTATION_* value), as CameraX computes it. */
    static int relativeRotation(int sensorRotationDegrees, boolean frontFacing, int targetRotation) {
        int target;
        switch (targetRotation) {
            case android.view.Surface.ROTATION_90: target = 90; break;
            case android.view.Surface.ROTATION_180: target = 180; break;
            case android.view.Surface.ROTATION_270: target = 270; break;
            default: target = 0; break;
        }
        return frontFacing
                ? (sensorRotationDegrees + target) % 360
                : (sensorRotationDegrees - target + 360) % 360;
    }
}
