/* Stand-in for OpenCV's Android OpenCVLoader: loads the desktop OpenCV natives shipped in the org.openpnp:opencv
 * jar (nu.pattern.OpenCV.loadLocally) and reports whether that worked. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    private static final String TAG = "OpenCV/Loader";
    private static boolean sLoaded;

    /** Loads the OpenCV native library once; true if it is loaded, false if loading failed. */
    public static synchronized boolean initDebug() {
        if (sLoaded) {
            return true;
        }
        try {
            nu.pattern.OpenCV.loadLocally();
            sLoaded = true;
        } catch (Throwable t) {
            Log.e(TAG, "Loading the OpenCV native library failed", t);
        }
        return sLoaded;
    }

    /** Same as {@link #initDebug()}; the natives do not come from the app package here. */
    public static boolean initDebug(Context context) {
        return initDebug();
    }
}
