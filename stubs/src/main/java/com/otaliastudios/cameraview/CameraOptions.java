/* Stand-in for CameraView 1.x's CameraOptions (1.x not served by any registry): passed to onCameraOpened; the app
   reads nothing from it, so it carries nothing. */
package com.otaliastudios.cameraview;

public class CameraOptions {

    CameraOptions() {
    }
}
