/* Stand-in for CameraX's CameraInfo (not served by any registry): reports the bound lens's sensor orientation. */
package androidx.camera.core;

public interface CameraInfo {

    /** Clockwise rotation of the sensor relative to the device's natural orientation, in degrees. */
    int getSensorRotationDegrees();
}
