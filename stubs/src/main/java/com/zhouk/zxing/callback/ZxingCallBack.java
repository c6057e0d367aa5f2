/* Stand-in for the com.zhouk.zxing scanner wrapper's callback (not found in any registry): what the scanner asks of
   its host (preview surface, activity, scan-box view) and where it reports a decoded code. */
package com.zhouk.zxing.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.zhouk.zxing.Result;

public interface ZxingCallBack {

    void scanResult(Result result, Bitmap bitmap);

    SurfaceView getSurfaceView();

    Activity getContext();

    /** The view marking the scan area. */
    View getScopImage();
}
