/* Stand-in for CameraView 1.x's SessionType (1.x not served by any registry): picture or video session. */
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
