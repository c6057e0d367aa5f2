/*
 * Lets the user record a video with the camera or pick one from the album, and hands its path back
 * to the calling activity. The caller supplies the target file in the KEY_REQUEST_VIDEO_FILE
 * extra: recording writes there, and an album pick copies there. The status LiveData in
 * PageViewModel drives the main button: 0 means no camera, 1 ready, 2 recording and 3 stopped, and
 * onStart moves it forward. CameraControl is built by initCamera (after a permission grant, in
 * onResume and on back) and released in onPause. onStop deletes the target path unless finishFlag
 * shows that a result was returned.
 */
package com.daltevia.ailinggong.montage.page.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.baidu.ai.utils.FileUtil;
import com.lorromex.android.databinding.CameraBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends BaseActivity implements SensorEventListener{

    private static final String TAG = "montage_CAMERA_ACTIVITY";

    private static final int REQUEST_PERMISSION = 1; // 申请权限 code
    private static final int REQUEST_PICK_VIDEO = 101; // 选择视频 code

    private CameraBinding binder;
    private PageViewModel mViewModel;
    private CameraTextureView mCameraTextureView;

    private CameraControl cameraControl;
    /**
     * Set only just before finish() with RESULT_OK; it keeps onStop from deleting the file that is
     * being returned.
     */
    private boolean finishFlag = false;
    private OrientationEventListener orientationEventListener;

    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        setTitleText("货架拼接");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binder = DataBindingUtil.setContentView(this, R.layout.camera);

        // 初始化 ViewModel
        mViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // Sets the button picture shown for the first state.
        mViewModel.setBtnImage(R.drawable.start_capture);
        binder.setPageModel(mViewModel);
        binder.setLifecycleOwner(this);

        mCameraTextureView = binder.cameraTexture;

        binder.setHandler(new CameraViewHandler() {

            @Override
            public void onStart(View view, PageViewModel pageModel) {
                int status = mViewModel.getStatus().getValue();
                // Status 0 has no case, so taps do nothing until the new CameraControl reports
                // onPreparedCapture and the status becomes 1.
                switch (status) {
                    case 1:        // 准备录制
                        // The status only advances when the camera call reports success, so a
                        // failed start or stop leaves the same state and the user can tap again.
                        if (cameraControl.startRecord()) {
                            mViewModel.getStatus().setValue(2);
                        }
                        break;
                    case 2:        // 正在录制
                        if (cameraControl.stopRecord()) {
                            mViewModel.getStatus().setValue(3);
                        }
                        break;
                    case 3:        // 停止录制，点击完成后到主页
                        // The recording was written to the caller's own path, so the result just
                        // echoes that extra back.
                        finishFlag = true;
                        Intent intent = new Intent();
                        intent.putExtra("KEY_REQUEST_VIDEO_FILE", getIntent().getStringExtra("KEY_REQUEST_VIDEO_FILE"));

                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }

            @Override
            public void onBack(View view) {
                // Discards the current take by rebuilding the camera: release, reset the status to
                // 0, and create a fresh CameraControl whose onPreparedCapture brings the status
                // back to 1.
                if (cameraControl != null) {
                    cameraControl.release();
                    cameraControl = null;
                    mViewModel.getStatus().setValue(0);
                    initCamera();
                }

            }

            @Override
            public void onAlbum(View view) {
                choiceVideo();
            }
        });

        requestPermission();
        enableGuider();

        // Rotation snaps to four bands of plus or minus 20 degrees around 0, 90, 180 and 270. An
        // angle between bands, such as 45, keeps the last rotation, and ORIENTATION_UNKNOWN (-1,
        // device lying flat) is below 20, so it gives 0.
        orientationEventListener=new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The camera is null between onPause and onResume and for a moment during onBack,
                // so events at those times are dropped.
                if (cameraControl == null) return;
                if(orientation<20||orientation>340){
                   cameraControl.setRotation(0);
                }
                if(orientation>160 && orientation<200){
                    cameraControl.setRotation(180);
                }
                if(orientation>250 && orientation<290){
                    cameraControl.setRotation(270);
                }
                if(orientation>70 && orientation<110){
                    cameraControl.setRotation(90);
                }
            }
        };

    }

    /**
     * 选择相册视频
     */
    private void choiceVideo() {
        // 调用系统相册
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setType("video/*");
        startActivityForResult(innerIntent, REQUEST_PICK_VIDEO);
    }

    private void requestPermission() {
        // Below API 23 the camera permission is granted at install time, so no request is made and
        // the camera comes only from onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "拍摄视频需要相机权限", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        // A denied permission leaves cameraControl null and the status at 0, so the record button
        // stays inert.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }

    private void initCamera() {
        // onResume, the permission result and onBack can all call this; the guard keeps a second
        // CameraControl from being opened on the same view.
        if (cameraControl != null) return;
        Log.e(TAG, "initCamera");

        // 初始化相机参数
        cameraControl = new CameraControl(mCameraTextureView, getIntent().getStringExtra("KEY_REQUEST_VIDEO_FILE"), new CameraControl.EventListener() {
            @Override
            public void onPreparedCapture() {
                mViewModel.getStatus().setValue(1);
            }

            @Override
            public void onDecidePreviewSize(Size previewSize) {
                // 按预览尺寸纵向缩放，校正画面比例
                Matrix matrix = new Matrix();
                int viewWidth = mCameraTextureView.getWidth();
                int viewHeight = mCameraTextureView.getHeight();
                // Scales only the vertical axis so the preview keeps its aspect ratio in the view:
                // a 1080x1920 view with a 1080x1440 preview gives 1080/1080*1440/1920 = 0.75.
                float scale = (float) viewWidth / previewSize.getWidth() * previewSize.getHeight() / viewHeight;
                matrix.setScale(1, scale);
                mCameraTextureView.setTransform(matrix);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves this screen open with nothing changed.
        if (requestCode ==  REQUEST_PICK_VIDEO && resultCode == RESULT_OK && null != data) {
            Uri selectedVideo = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor or a provider without the DATA column gives no file path, so the
            // pick is ignored.
            if (!cursor.moveToFirst() || columnIndex < 0) {
                cursor.close();
                return;
            }

            String srcVideoFile = cursor.getString(columnIndex);
            String dstVideoFile = getIntent().getStringExtra("KEY_REQUEST_VIDEO_FILE");
            cursor.close();

            // On a failed copy no result is set and the activity stays open; the error only goes
            // to the stack trace.
            if (copyAlbumVideoFile(srcVideoFile, dstVideoFile)) {

                finishFlag = true;
                Intent intent = new Intent();
                intent.putExtra("KEY_REQUEST_VIDEO_FILE", dstVideoFile);

                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    private boolean copyAlbumVideoFile(String src, String dst) {
        try {
            FileUtil.copyFileUsingFileStreams(new File(src), new File(dst));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {

        Log.e(TAG, "onPause");
        // Nulling the field lets initCamera's guard build a new camera on the next onResume.
        if (cameraControl != null) {
            Log.e(TAG, "onPause_release");
            cameraControl.release();
            cameraControl = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Runs on every stop before a result is returned, so the partial or abandoned target path
        // is removed; FileUtil.deleteDir gets the file path itself.
        if (!finishFlag) {
            // 删除文件
            FileUtil.deleteDir(getIntent().getStringExtra("KEY_REQUEST_VIDEO_FILE"));
        }
        // Enabled again in onResume, so orientation events flow only while the screen is visible.
        orientationEventListener.disable();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        initCamera();
        orientationEventListener.enable();
        super.onResume();
    }

    /**
     * Both SensorEventListener callbacks are empty; rotation comes from orientationEventListener
     * instead.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
