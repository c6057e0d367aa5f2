/*
 * Records a video with the camera into a new file under the result directory, or copies one picked
 * from the gallery, and returns the path to the caller under KEY_CAMERA2_VIDEO_FILE. onCreate
 * reads the extras, fixes the target path and asks for camera permission. The CameraControl is
 * built in onResume or when permission is granted, released in onPause and rebuilt on the next
 * resume. A status value, set by CameraControl's ready callback and by the centre button, moves
 * from ready to recording to stopped to returning the result. onStop deletes the recorded file
 * unless that last step set finishFlag, and an orientation listener passes device rotation to
 * CameraControl between onResume and onStop.
 */
package com.daltevia.ailinggong.pano.ui;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.montage.page.camera.CameraControl;
import com.daltevia.ailinggong.pano.camera.CameraTextureView;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.FileOperateUtil;
import com.daltevia.ailinggong.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 拍摄视频
 */
public class CameraVideoActivity extends BaseActivity implements SensorEventListener {

    /**
     * Request code that onRequestPermissionsResult checks before starting the camera.
     */
    private static final int REQUEST_PERMISSION = 1;

    public static final String KEY_CAMERA2_VIDEO_FILE = "key_camera2_video_file";
    public static final String EVIDENCE_REQUEST = "evidenceRequest";
    public static final String RESULT_DIR = "result_dir";
    public static final String IS_PANO_TASK = "is_pano_task";

    private static final String TAG = "CameraVideoActivity";

    /**
     * Set only when the user confirms a finished recording; onStop keeps the file at mVideoPath
     * only if this is true.
     */
    private boolean finishFlag = false;

    /**
     * The centre button also sets 2 while recording and 3 after recording stops.
     */
    private int cameraStatus = 0; // 0，初始化，1预览

    private EvidenceRequest evidenceRequest;

    private String resultDir;


    private ImageView cameraOperatorCenterBtn,backBtn,albumBtn;
    private OrientationEventListener orientationEventListener;

    private CameraControl cameraControl;
    private String mVideoPath;
    private CameraTextureView mCameraTextureView;
    private boolean isPanoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.camera_video);

        // The extras are read before createVideoFile because the target folder depends on
        // resultDir.
        evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra(EVIDENCE_REQUEST);
        resultDir = getIntent().getStringExtra(RESULT_DIR);
        isPanoTask = getIntent().getBooleanExtra(IS_PANO_TASK, false);

        // Runs before the camera is built, since CameraControl receives mVideoPath when it is
        // created.
        createVideoFile();

        mCameraTextureView = (CameraTextureView) findViewById(R.id.camera_texture);

        cameraOperatorCenterBtn = (ImageView) findViewById(R.id.camera_operator_centerbtn);
        backBtn = ((ImageView) findViewById(R.id.back_btn));
        albumBtn = ((ImageView) findViewById(R.id.album_btn));
        cameraOperatorCenterBtn.setOnClickListener(onClickListener);
        backBtn.setOnClickListener(onClickListener);
        albumBtn.setOnClickListener(onClickListener);

        requestPermission();

        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {

                if (cameraControl == null) {
                    return;
                }

                // OrientationEventListener reports -1 when the device lies flat, and -1 falls in
                // this band, so rotation becomes 0. Each band spans 20 degrees either side of a
                // right angle, so 85 gives 90, while 45 keeps the last rotation.
                if (orientation < 20 || orientation > 340) {
                    cameraControl.setRotation(0);
                }
                if (orientation > 160 && orientation < 200)
                    cameraControl.setRotation(180);
                if (orientation > 250 && orientation < 290)
                    cameraControl.setRotation(270);
                if (orientation > 70 && orientation < 110)
                    cameraControl.setRotation(90);
            }
        };

    }
    private static final int REQUEST_PICK_VIDEO = 101;

    private void choiceVideo(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("video/*");
        startActivityForResult(pickIntent,REQUEST_PICK_VIDEO);
    }

    private void requestPermission() {
        // 检查权限(Manifest.permission.CAMERA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is true only after an earlier denial, so the hint shows before the dialog asks
            // again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "拍摄视频需要相机权限", Toast.LENGTH_LONG).show();
            }

            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        if (requestCode == REQUEST_PERMISSION) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            }
        }
    }

    /**
     * Does nothing while a controller exists, so the calls from onResume and from the permission
     * result create only one.
     */
    private void initCamera() {

        if (cameraControl != null) {
            return;
        }

        Log.e(TAG, "initCamera");
        cameraControl = new CameraControl(mCameraTextureView, mVideoPath, new CameraControl.EventListener() {

            @Override
            public void onPreparedCapture() {
                // The camera is ready to record, so the centre button can now start recording.
                cameraStatus = 1;
                cameraOperatorCenterBtn.setImageResource(R.drawable.start_capture);
            }

            @Override
            public void onDecidePreviewSize(Size size) {
                Matrix matrix = new Matrix();
                int width = mCameraTextureView.getWidth();
                int height = mCameraTextureView.getHeight();

                // Only the height is scaled, left to right in float: a 1080x1920 view with a
                // 1920x1080 preview gives 1080/1920*1080/1920 ≈ 0.316.
                matrix.setScale(1, (float) width / size.getWidth() * size.getHeight() / height);

                mCameraTextureView.setTransform(matrix);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the gallery pick started by choiceVideo; a cancelled pick leaves the activity
        // open.
        if(requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到所选视频的URI位置
                Uri selectedVideoUri = data.getData();
                String selectedVideoPath = null;
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column.
                String[] filePathColumn = { MediaStore.Video.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedVideoUri,
                        filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // With no row or no DATA column there is no path to copy, so the method returns
                // without a result.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    cursor.close();
                    return;
                }
                selectedVideoPath = cursor.getString(columnIndex);
                // The copy goes to the path the caller passed in the launching intent, not to the
                // file made by createVideoFile.
                String mVideoPath = getIntent().getStringExtra(KEY_CAMERA2_VIDEO_FILE);
                cursor.close();
                boolean renameSuccess = copyAlbumVideoFile(selectedVideoPath,mVideoPath);
                // If the copy fails, the activity stays open so the user can record or pick again.
                if (renameSuccess) {
                    Intent result = new Intent();
                    result.putExtra(CameraVideoActivity.KEY_CAMERA2_VIDEO_FILE, mVideoPath);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        }
    }

    /**
     * Returns false instead of throwing when the copy fails with an IOException.
     */
    private boolean copyAlbumVideoFile(String selectedVideoPath, String mVideoPath) {
        try {
            FileUtil.copyFileUsingFileStreams(new File(selectedVideoPath),new File(mVideoPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each press advances one step: 1 starts recording, 2 stops it, 3 returns the file.
            // The status only advances when CameraControl reports success.
            if (v.getId() == R.id.camera_operator_centerbtn) {
                if (cameraStatus == 1) {
                    if(cameraControl.startRecord()){
                        cameraStatus = 2;
                        cameraOperatorCenterBtn.setImageResource(R.drawable.taking_capture);
                    }
                } else if (cameraStatus == 2) {
                    if (cameraControl.stopRecord()) {
                        cameraStatus = 3;
                        cameraOperatorCenterBtn.setImageResource(R.drawable.finish_capture);
                    }
                } else if (cameraStatus == 3) {
                    // Marks the file as kept so the onStop that follows finish() does not delete
                    // it.
                    finishFlag = true;
                    Intent result = new Intent();
                    result.putExtra(KEY_CAMERA2_VIDEO_FILE, mVideoPath);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }else if (v.getId() == R.id.back_btn){
                // Releases the camera, resets the status and builds a new controller. The onPause
                // that finish() triggers then releases that one.
                if (cameraControl != null) {
                    cameraControl.release();
                    cameraControl = null;
                    cameraStatus = 0;

                    initCamera();
                }

                finish();
            }else if (v.getId() == R.id.album_btn){
                choiceVideo();
            }
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent evt) {

    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // The reference is cleared so that initCamera in onResume builds a new controller.
        if (cameraControl != null) {
            Log.e(TAG, "onPause_release");
            cameraControl.release();
            cameraControl = null;
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (!finishFlag) {
            // Discards a partial or unconfirmed recording whenever the activity stops without a
            // confirmed result.
            FileUtil.deleteDir(mVideoPath);
        }

        orientationEventListener.disable();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        // Opens the camera on every resume, after onPause has released it.
        initCamera();
        orientationEventListener.enable();
        super.onResume();
    }

    private void createVideoFile() {
        // Builds the folder from resultDir; mkdirs creates any missing parent folders.
        String dirPath = FileOperateUtil.getFolderPath(this, 3, resultDir);
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        try {
            String videoFileName = "video" + FileOperateUtil.createFileNmae(".mp4");
            // If file-name creation throws, mVideoPath stays null and the error is logged with the
            // current user id.
            mVideoPath = dirPath + File.separator + videoFileName;
        } catch (Exception e) {
            e.getStackTrace();
            umengCustomErrorLog("拍摄视频创建video文件报错" + "userid=" + BizLogic.getCurrentUser().userid + "error:" + e.getMessage());
        }

    }
}
