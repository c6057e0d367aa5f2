/* Stand-in for the Baidu Face SDK's FaceDetectActivity (not served by any registry): a plain Activity with an empty
 * view; the face engine isn't present, so no detection runs and onDetectCompletion is only called by others. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    /** Set once a detection has completed successfully. */
    protected boolean mIsCompletion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /** Called when a detection ends; marks completion on OK. Subclasses handle the images. */
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
            HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> base64CroppedImageMap) {
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
    }
}
