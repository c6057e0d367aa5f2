/* Stand-in for CameraView 1.x's Flash (1.x not served by any registry; 2.x differs): the flash modes. */
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
