/*
 * Runs face liveness detection on top of the SDK's base liveness screen and returns one captured
 * face image to the caller as a file path. onCreate initializes the face SDK and asks for camera
 * permission. When the base class reports a finished check, onLivenessCompletion picks the
 * highest-scoring source image with getBestImage, decodes it from Base64 and saves it as a
 * JPEG-named file. It then finishes with RESULT_OK and the path, or with RESULT_ERROR on a save
 * failure or a timeout. A denied camera permission only shows a toast.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFaceLivenessActivity extends FaceLivenessActivity {
    public static final int RESULT_ERROR = 99;
    public static final String FACE_LIVENESS_IMAGE_PATH_KEY = "face_liveness_image_path_key";
    /**
     * Each successful check writes to this same path under AppConfig.TEMP_CACHE_DIR, so callers
     * should read the file before another check runs.
     */
    private String FACE_LIVENESS_IMAGE_PATH = AppConfig.TEMP_CACHE_DIR + File.separator+"face_verify.jpeg";

    /**
     * Request code that ties the camera permission request to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After base setup, the face SDK is initialized with the license values from AppConfig.
        // Both init callbacks only log on the UI thread, so an init failure does not close the
        // activity. Camera permission is then requested only when it is missing, and only on API
        // 16 or later; the answer arrives in onRequestPermissionsResult.
        super.onCreate(savedInstanceState);
        // SDK 初始化
        FaceSDKManager.getInstance().initialize(this, AppConfig.licenseID,
                AppConfig.licenseFileName, new IInitCallback() {

                    @Override
                    public void initSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化成功");
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                            }
                        });

                    }
                });
        // 动态权限申请
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 申请CAMERA权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String,
            ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        // The base class handles the callback first; this override only acts on the final outcome.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount);

        // Both OK and the inherited mIsCompletion flag are needed before an image is saved. Of the
        // other statuses, only the two timeout codes close the activity; any other status leaves
        // it open.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            // If the source map is null, the chosen image is blank or Base64 decoding gives null,
            // no result is set and the activity stays open.
            if (base64ImageSrcMap != null) {
                String bestImage = getBestImage(base64ImageCropMap,base64ImageSrcMap);
                if (StringUtil.isNotBlank(bestImage)) {
                    // Flag 0 is passed to the SDK's Base64 decoder; the bytes are then turned into
                    // a Bitmap for saving.
                    byte[] imageByte = Base64Utils.decode(bestImage, 0);
                    if (imageByte != null) {
                        Bitmap headBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                        try {
                            // If saving throws, the error is printed and the activity returns
                            // RESULT_ERROR with no data.
                            ImageUtil.saveBitmapToPath(FACE_LIVENESS_IMAGE_PATH, headBitmap);
                            // The caller gets the saved file's path under
                            // FACE_LIVENESS_IMAGE_PATH_KEY, not the image bytes.
                            Intent result = new Intent();
                            result.putExtra(FACE_LIVENESS_IMAGE_PATH_KEY, FACE_LIVENESS_IMAGE_PATH);
                            setResult(RESULT_OK, result);
                            this.finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                            setResult(RESULT_ERROR);
                            finish();
                        }
                    }
                }
            }
        } else if (status == FaceStatusNewEnum.FaceLivenessActionCodeTimeout || status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // A timeout returns RESULT_ERROR with no Intent data.
            setResult(RESULT_ERROR);
            finish();
        }
    }

    /**
     * Returns the Base64 string of the source-map entry with the highest score, or null when that
     * map is null or empty.
     */
    private String getBestImage(HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap){
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            Collections.sort(new ArrayList<>(base64ImageCropMap.entrySet()),
                    new Comparator<Map.Entry<String, ImageInfo>>() {
                        @Override
                        public int compare(Map.Entry<String, ImageInfo> o1,
                                           Map.Entry<String, ImageInfo> o2) {
                            String c1[] = o1.getKey().split("_");
                            String c2[] = o2.getKey().split("_");
                            return Float.valueOf(c2[2])
                                    .compareTo(Float.valueOf(c1[2]));
                        }
                    });
        }

        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> listImageHigh = new ArrayList<>(
                    base64ImageSrcMap.entrySet());
            Collections.sort(listImageHigh,
                    new Comparator<Map.Entry<String, ImageInfo>>() {
                        // 按分数降序排列
                        @Override
                        public int compare(Map.Entry<String, ImageInfo> o1,
                                           Map.Entry<String, ImageInfo> o2) {
                            // Keys must have at least three parts split on "_" and a third part
                            // that parses as a float; otherwise the comparison throws.
                            String c1[] = o1.getKey().split("_");
                            String c2[] = o2.getKey().split("_");
                            // The operands are swapped to sort in descending order: keys ending
                            // "_0.95" and "_0.80" compare as 0.80 vs 0.95, so the 0.95 entry comes
                            // first.
                            return Float.valueOf(c2[2])
                                    .compareTo(Float.valueOf(c1[2]));
                        }
                    });

            // After the descending sort, index 0 holds the best score; equal scores keep the map's
            // iteration order.
            return listImageHigh.get(0).getValue().getBase64();
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A denial only shows a toast and leaves the activity open; a grant needs no further action
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 权限被用户拒绝了。
                Toast.makeText(getApplicationContext(), R.string.camera_permission_required, Toast.LENGTH_LONG).show();
            }
        }
    }
}
