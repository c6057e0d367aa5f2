/*
 * Subclasses the face platform library's FaceDetectActivity without changing its behaviour.
 * onCreate and finish only call through to the parent. onDetectCompletion lets the parent handle
 * the result first and then tests the status: an OK result with mIsCompletion set, or either of
 * the two timeout statuses.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.HashMap;

public class MyFaceDetectActivity extends FaceDetectActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                             HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> base64CroppedImageMap) {
        // The parent's handling runs before the status checks below, so those checks see the state
        // as it stands after that handling.
        super.onDetectCompletion(status, message, base64ImageMap, base64CroppedImageMap);
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
        } else if (status == FaceStatusNewEnum.FaceLivenessActionCodeTimeout || status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
