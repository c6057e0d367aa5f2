/* Stand-in for OpenCV's Android LoaderCallbackInterface (the Android OpenCV helpers' natives cannot run here):
 * the callback told whether the OpenCV library is ready. */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The OpenCV library is loaded and usable. */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
