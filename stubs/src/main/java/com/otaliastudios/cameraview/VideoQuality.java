/* Stand-in for CameraView 1.x's VideoQuality (1.x not served by any registry): the qualities the app picks from. */
package com.otaliastudios.cameraview;

public enum VideoQuality {
    LOWEST, MAX_480P, HIGHEST
}
