/* Stand-in for CameraX's CameraControl (CameraX is not served by any registry): the app only keeps a reference,
   so it has no controls (no zoom, focus or torch on a device that isn't there). */
package androidx.camera.core;

public interface CameraControl {
}
