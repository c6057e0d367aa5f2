/* Stand-in for OpenCV's Android JavaCamera2View (Camera2-backed preview): inherits the plain, frameless
 * CameraBridgeViewBase, since there is no camera device here. */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCamera2View extends CameraBridgeViewBase {

    public JavaCamera2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
