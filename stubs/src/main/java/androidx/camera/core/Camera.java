/* Stand-in for CameraX's Camera (not served by any registry): what bindToLifecycle hands back. */
package androidx.camera.core;

public interface Camera {

    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
