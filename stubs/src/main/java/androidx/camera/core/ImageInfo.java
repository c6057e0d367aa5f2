/* Stand-in for CameraX's ImageInfo (not served by any registry): metadata of a delivered frame. */
package androidx.camera.core;

public interface ImageInfo {

    /** Clockwise rotation needed to show the frame upright in the target rotation. */
    int getRotationDegrees();
}
