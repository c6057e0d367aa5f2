/*
 * Test screen whose buttons exercise photo and video picking, QR scanning, two camera variants,
 * video capture and screen recording, mostly through methods inherited from PickPhotoActivity and
 * a ScreenRecordTool. A spinner writes a quality value into the shared EvidenceRequest that the
 * camera and video buttons pass along. Results come back through onActivityResult, which first
 * forwards every result to the recorder tool and then, for successful ones only, branches on the
 * request code to show the first image or log paths and MIME types. Resume, pause and destroy are
 * forwarded to the recorder tool.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.service.screenrecorder.ScreenRecordService;
import com.daltevia.ailinggong.service.screenrecorder.ScreenRecordTool;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.mlkit.QrScanActivity;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends PickPhotoActivity {

    /**
     * Shared by the quality spinner and the camera and video buttons, so a spinner change affects
     * the next capture started.
     */
    EvidenceRequest evidenceRequest = new EvidenceRequest();
    ImageView imageView;

    /**
     * Built as a field initializer with this activity as context; its output paths are set in
     * onCreate before the record button is wired.
     */
    ScreenRecordTool screenRecordTool = new ScreenRecordTool(this, new ScreenRecordService.IScreenRecordListener() {
        @Override
        public void screenRecordStateChange(boolean isRecording) {

        }

        @Override
        public void screenRecordComplete(String filePath, int error) {
            Logger.e("录制完成 screenRecordComplete:" + filePath);
            // Sets a fresh timestamped path after each completed recording so the next one does
            // not reuse the finished file's name.
            screenRecordTool.setVideoPath(getExternalFilesDir(null).getAbsolutePath() + "/Video/video_" + System.currentTimeMillis() + ".mp4");
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_2);
        // 获取 Spinner 视图
        Spinner qualitySpinner = findViewById(R.id.quality_spinner);

        // 定义质量选项列表
        String[] qualityOptions = {
                "1. 低质量",
                "2. 默认质量",
                "3. 高质量",
                "4. 超高质量",
        };

        // 创建适配器并设置给 Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, qualityOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(adapter);

        evidenceRequest.setOpenMakeSecretInquiries(true);
        // The default quality "3" matches spinner position 2, so the shown choice and the request
        // agree before the user picks anything.
        evidenceRequest.setQuality("3");
        qualitySpinner.setSelection(2);
        // 设置用户选择的事件监听器
        qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 根据用户选择的项来设置质量参数
                switch (position) {
                    case 0:
                        // 低质量
                        evidenceRequest.setQuality("1");
                        break;
                    case 1:
                        // 默认质量
                        evidenceRequest.setQuality("2");
                        break;
                    case 2:
                        // 高质量
                        evidenceRequest.setQuality("3");
                        break;
                    case 3:
                        // 超高质量
                        evidenceRequest.setQuality("4");
                        break;
                    // Any other position leaves the current quality unchanged.
                    default:
                        break;
                }
                Logger.d("当前证据质量设置更新为: " + evidenceRequest.getQuality());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.login).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
        });

        findViewById(R.id.mScan).setOnClickListener(v -> {
            // The scan image is written as a timestamped jpeg under the app's Qrcode folder, and
            // onActivityResult's scan branch reads its path and decoded text back from the result
            // extras.
            QrScanActivity.start(this, CODE_SCAN,
                    getExternalFilesDir(null) + "/Qrcode/qr_" + System.currentTimeMillis() + ".jpeg", "112233");
        });

        findViewById(R.id.system_album).setOnClickListener(v -> {
            // Both album buttons call the same picker and differ only in the galleryType value
            // stored just before the call, so the store has to come first.
            SliceApp.PREF.putInt("galleryType", 1);
            doPickPhotoAndVideoFromGallery();
        });

        findViewById(R.id.custom_album).setOnClickListener(v -> {
            // 切换相册使用
            SliceApp.PREF.putInt("galleryType", 2);
            doPickPhotoAndVideoFromGallery();
        });


        findViewById(R.id.system_camera).setOnClickListener(v -> {
            doTakePhoto();
        });


        findViewById(R.id.camera).setOnClickListener(v -> {
            // The two camera buttons differ only in the method called; both write under the app's
            // Picture folder and pass the shared EvidenceRequest.
            doTakePhotoDalteviaCamera(getExternalFilesDir(null).getAbsolutePath() + "/Picture/", evidenceRequest, 0, true);
        });

        findViewById(R.id.camerax).setOnClickListener(v -> {
            doTakePhotoDalteviaCameraX(getExternalFilesDir(null).getAbsolutePath() + "/Picture/", evidenceRequest, 0, true);
        });

        findViewById(R.id.video_camera2).setOnClickListener(v -> {
            cacheTaskVideo(getExternalFilesDir(null).getAbsolutePath() + "/Video/", evidenceRequest);
        });

        // The first video path is built at creation; each completed recording sets a new
        // timestamped file name for the next one.
        String filePath = getExternalFilesDir(null).getAbsolutePath() + "/Video/";
        String videoPath = filePath + "video_" + System.currentTimeMillis() + ".mp4";
        screenRecordTool.setFilePath(filePath);
        screenRecordTool.setVideoPath(videoPath);

        findViewById(R.id.screen_recorder).setOnClickListener(v -> {
            // Records to the file and video paths set above; on completion the listener sets the
            // next path.
            screenRecordTool.screenRecorder();
        });



        imageView = findViewById(R.id.image);
        imageView.setOnClickListener((v)->{

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recorder tool sees every result, including cancelled ones, before the code checks
        // for success.
        screenRecordTool.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_MULTI_PICK) {
                handleMultiPhotoResult(data);

            } else if (requestCode == CODE_SCAN || requestCode == 112233) {
                // Shows the scanned image from its saved path and toasts that path together with
                // the decoded text.
                String filePath = data.getStringExtra("SCAN_RESULT_FILE_PATH");
                String result = data.getStringExtra("SCAN_RESULT");
                Glide.with(this).load(filePath).into(imageView);
                toast(filePath + "\n" + result);
            } else if (requestCode == CODE_PANORAMA || requestCode == CODE_CAMERA_PHOTOS) {
                @SuppressWarnings("unchecked")
                ArrayList<String> resultPhotos = data.getStringArrayListExtra("resultPhotos");

                // Only the first returned photo is shown and its decoded size logged; a null or
                // empty list is skipped.
                if (null != resultPhotos && resultPhotos.size() > 0) {

                    Glide.with(this).load(resultPhotos.get(0)).into(imageView);

                    Bitmap bitmap = BitmapFactory.decodeFile(resultPhotos.get(0));
                    Logger.d("bitmap.w:" + bitmap.getWidth());
                    Logger.d("bitmap.h:" + bitmap.getHeight());

                }

            }else if (requestCode == CODE_TAKE_PHOTO) {
                // mUriTemp comes from the base class and holds where the system camera wrote the
                // photo.
                Glide.with(this).load(mUriTemp).into(imageView);
                Logger.d("选择了图片文件: " + mUriTemp);
            }else if (188 == requestCode) {
                // Collects the real path of each selected item into mPhotos, then logs the MIME
                // type and each path variant of the first item for comparison.
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                ArrayList<String> mPhotos = new ArrayList<>();
                for (LocalMedia media : result) {
                    Logger.d("media.getMimeType():" + media.getMimeType());
                    mPhotos.add(media.getRealPath());
                }
                // 选择了图片文件
                Logger.d("选择了图片文件: " + getContentResolver().getType(Uri.parse(result.get(0).getRealPath())));
                Logger.d("result.get(0).getPath():" + result.get(0).getPath());
                Logger.d("result.get(0).getRealPath():" + result.get(0).getRealPath());
                Logger.d("result.get(0).getAvailablePath():" + result.get(0).getAvailablePath());
                Logger.d("result.get(0).getCompressPath():" + result.get(0).getCompressPath());
                Logger.d("result.get(0).getCutPath():" + result.get(0).getCutPath());
                Logger.d("result.get(0).getSandboxPath():" + result.get(0).getSandboxPath());
                Logger.d("result.get(0).getVideoThumbnailPath():" + result.get(0).getVideoThumbnailPath());
                Logger.d("result.get(0).getOriginalPath():" + result.get(0).getOriginalPath());
                Logger.d("result.get(0).getWatermarkPath():" + result.get(0).getWatermarkPath());
            }
        }
    }

    /**
     * Classifies a picked item by the MIME type the content resolver reports for its URI: a type
     * starting with "video/" counts as video, anything else as an image.
     */
    private void processSelectedFile(Uri selectedUri) {
        // 获取文件的 MIME 类型
        String mimeType = getContentResolver().getType(selectedUri);
        Logger.d("选择了文件 uri: " + selectedUri);
        Logger.d("选择了文件 uri.getPath(): " + selectedUri.getPath());
        Logger.d("选择了文件 mimeType: " + mimeType);
        // 判断文件是否是视频
        if (mimeType.startsWith("video/")) {
            // 选择了视频文件
            Logger.d("选择了视频文件: " + selectedUri.toString());
        } else {
            // 选择了图片文件
            Logger.d("选择了图片文件: " + selectedUri.toString());
        }
    }

    /**
     * Handles a multi-pick result by reading its URI list through the inherited getUriListByIntent
     * and classifying each item.
     */
    private void handleMultiPhotoResult(Intent data) {
        Logger.d("handleMultiPhotoResult: ");
        try{
            Logger.d("MULTI_PHOTO_PICKED_WITH_DATA");
            List<Uri> imageUris = getUriListByIntent(data);
            // A null or empty URI list ends the handling without logging any item.
            if (imageUris == null || imageUris.isEmpty()) {
                return;
            }
            for(Uri uri: imageUris){
                processSelectedFile(uri);
            }

        }catch (Exception err){
            // Any exception while reading or classifying is logged here instead of leaving
            // onActivityResult.
            Logger.e("处理多媒体文件失败", err);
        }
     }

    @Override
    public void onResume() {
        super.onResume();
        if (this.screenRecordTool != null) {
            // Forwarded after the base class has resumed so the recorder tool follows the
            // activity's lifecycle.
            this.screenRecordTool.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.screenRecordTool != null) {
            this.screenRecordTool.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.screenRecordTool != null) {
            // The recorder tool is destroyed after the base class, as the last step of teardown.
            this.screenRecordTool.onDestroy();
        }

    }
}
