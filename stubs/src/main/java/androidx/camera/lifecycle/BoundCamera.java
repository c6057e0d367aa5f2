/* Part of the CameraX stand-in (not served by any registry): the Camera returned by bindToLifecycle; it only
   reports the lens's sensor orientation and has no controls. */
package androidx.camera.lifecycle;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;

final class BoundCamera implements Camera, CameraInfo, CameraControl {

    final boolean frontFacing;
    private final int sensorRotationDegrees;

    BoundCamera(boolean frontFacing, int sensorRotationDegrees) {
        this.frontFacing = frontFacing;
        this.sensorRotationDegrees = sensorRotationDegrees;
    }

    @NonNull
    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @NonNull
    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public int getSensorRotationDegrees() {
        return sensorRotationDegrees;
    }
}
