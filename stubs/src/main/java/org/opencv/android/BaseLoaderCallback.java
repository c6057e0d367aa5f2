/* Stand-in for OpenCV's Android BaseLoaderCallback: apps override onManagerConnected for SUCCESS; this base
 * handles the other statuses by logging that OpenCV is unavailable and finishing the calling activity. */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCV/BaseLoaderCallback";

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e(TAG, "OpenCV could not be loaded (status " + status + ")");
        if (mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
