/*
 * Runs the camera screen for a panorama capture. A PhotoSaveOption is restored or created, then
 * handed with the texture view and a Handler to CameraPhotoControl, whose messages enable the
 * shutter, overlay the last shot on a left or right shade and show alignment tips. The control is
 * built in onResume and released in onPause, so it exists only while the screen is in front.
 * Finish returns the group code and chosen direction at once, or, when stitching is requested,
 * first stitches every file of the group through native code off the main thread and saves the
 * result beside them. A recorded video can be used instead; its frames are written as a new group
 * and that code is returned.
 */
package com.daltevia.ailinggong.pano.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.pano.camera.CameraPhotoControl;
import com.daltevia.ailinggong.pano.camera.CameraTextureView;
import com.daltevia.ailinggong.pano.camera.PhotoCropSize;
import com.daltevia.ailinggong.pano.media.MediaInfoRetriever;
import com.daltevia.ailinggong.pano.model.PhotoSaveOption;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CameraPhotoActivity extends PickPhotoActivity implements IHandlerConst {


    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;

    private CameraTextureView mCameraTextureView;

    private static final String TAG = "CameraPhotoActivity";

    private ImageButton mTakePhotoButton;

    private Handler mHandler;

    private CameraPhotoControl cameraControl;

    private TextView mTextTips;
    private ImageView mImageTips;
    private Button mSwitchVideo;
    private Button mFinishButton;

    private PhotoSaveOption photoSaveOption;

    /**
     * Index taken from arg2 of the last MESSAGE_PHOTO_TAKEN. It is saved across recreation and
     * written back into photoSaveOption, so numbering continues after a restart.
     */
    private int newImageIndex;

    /**
     * Set by the direction dialog shown once the preview size is known, and returned to the caller
     * on finish. It stays 2 until a choice is made.
     */
    private int cameraDirection = 2;

    private ImageView mImageViewDebug;
    /**
     * Group code, "GROUP" plus a number from 0 to 999, shared by every photo of this session.
     * Finish stitches the files that carry it as a prefix and returns it as SLOT_INDEX.
     */
    private String randomCode;
    public static final String SLOT_INDEX = "slotIndex";
    public static final String CAMERA_DIRECTION = "camera_direction";
    public static final String PANO_EVIDENCE_DIR = "pano_evidence_dir";
    private String evidencePath;
    public static final int REQUEST_CODE_TAKE_VIDEO = 1232;
    public static final int ACTIVITY_FINISH_CODE = 1;
    public static final String EVIDENCE_REQUEST = "evidenceRequest";
    private EvidenceRequest evidenceRequest;
    /**
     * Separate group code drawn when frames are extracted from a recorded video. It is returned in
     * place of randomCode on that path.
     */
    private String videoImageGroupRandomCode;

    /**
     * On SUCCESS this loads the native "stitcher" library, which StitchPanorama needs before it is
     * called. Any other status goes to the base class handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.d("--------", "-----onManagerConnected--SUCCESS-");
                    System.loadLibrary("stitcher");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                    break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.camera_photo);

        // Must run before onResume, because initCamera passes photoSaveOption to the camera
        // control.
        setPhotoSaveOption(savedInstanceState);
        // Finish calls getStitcher on this object, so the caller has to supply this extra.
        evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra(EVIDENCE_REQUEST);
        mCameraTextureView = (CameraTextureView) findViewById(R.id.camera_texture);
        mCameraTextureView.setKeepScreenOn(true);
        mImageViewLeft = (ImageView) findViewById(R.id.shade_left);
        mImageViewRight = (ImageView) findViewById(R.id.shade_right);

        mTextTips = (TextView) findViewById(R.id.text_tips);
        mImageViewDebug = (ImageView) findViewById(R.id.shade_debug_fullview);//debug
        mImageTips = (ImageView) findViewById(R.id.image_tips);


        Log.i(TAG, "running");
        // The handler is created here so that initCamera in onResume can give it to the control.
        setHandler();

        // The shutter starts disabled. Only handler messages or showTips enable it.
        setPhotoButtonListener();
    }

    /**
     * On recreation, the saved option with its group code and path is reused. Its start index is
     * moved to the saved newImageIndex, so a saved 4 makes new photos continue from 4. Otherwise
     * the folder comes from the intent or a default, a new group code is drawn and numbering
     * starts at 1.
     */
    private void setPhotoSaveOption(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getSerializable("photoSaveOption") != null) {
            photoSaveOption = (PhotoSaveOption) savedInstanceState.getSerializable("photoSaveOption");
            randomCode = photoSaveOption.getRandomCode();
            evidencePath = photoSaveOption.getCurrentPath();
            // The fallback is the field's current value, which is 0 on a freshly created activity.
            newImageIndex = savedInstanceState.getInt("newImageIndex", newImageIndex);
            photoSaveOption.setImageStartIndex(newImageIndex);
            Log.i(TAG, "setPhotoSaveOption from  savedInstanceState: newImageIndex" + newImageIndex);
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra(PANO_EVIDENCE_DIR)) {
                evidencePath = intent.getStringExtra(PANO_EVIDENCE_DIR);
            }else {
                // The default folder is the external storage root, then the package name, then
                // "pano_evidence_dir".
                evidencePath = Environment.getExternalStorageDirectory().toString() + "/" + getPackageName() + "/" + PANO_EVIDENCE_DIR;
            }
            // nextInt(1000) gives 0 to 999, so codes run from GROUP0 to GROUP999.
            randomCode = "GROUP" + new Random().nextInt(1000);
            photoSaveOption = new PhotoSaveOption(evidencePath, randomCode, 1);
            newImageIndex = photoSaveOption.getImageStartIndex();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.i(TAG, "onSaveInstanceState : newImageIndex" + newImageIndex);
        savedInstanceState.putSerializable("photoSaveOption", photoSaveOption);
        savedInstanceState.putInt("newImageIndex", newImageIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        //saved state is already restored in onCreate via setPhotoSaveOption
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        initCamera();
        if (OpenCVLoader.initDebug(this)) {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }


    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        if (cameraControl != null) {
            Log.e(TAG, "onPause_release");
            cameraControl.release();
            cameraControl = null;
        }
        super.onPause();
    }


    private void setPhotoButtonListener() {

        mTakePhotoButton = (ImageButton) findViewById(R.id.photo_operator_take);
        mTakePhotoButton.setEnabled(false);
         mTakePhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is disabled before capture so a second tap cannot start another one.
                // A handler message enables it again.
                mTakePhotoButton.setEnabled(false);
                cameraControl.takePhoto();
                Log.i(TAG, "takePhotoButton clicked");
            }
        });


       mSwitchVideo = (Button) findViewById(R.id.switch_video);
       mFinishButton = (Button) findViewById(R.id.button_finish);

        mSwitchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording result comes back in onActivityResult under
                // REQUEST_CODE_TAKE_VIDEO.
                Intent intent = new Intent(CameraPhotoActivity.this,CameraVideoActivity.class);
                intent.putExtra(EVIDENCE_REQUEST, evidenceRequest);
                intent.putExtra("result_dir", evidencePath);
                intent.putExtra("is_pano_task", true);
                startActivityForResult(intent,REQUEST_CODE_TAKE_VIDEO);
            }
        });
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(evidenceRequest.getStitcher() == 1) //是否合成全景
                {
                    // Stitching runs on the computation scheduler while a progress dialog shows.
                    // Success and failure both return the group code and direction and then close;
                    // failure only adds a toast.
                    showTextProgressDialog("拼接中...");
                    Observable.create(subscriber -> {
                        try {
                            // If the folder does not exist, listFiles returns null and the
                            // exception from files.length reaches onError, so the screen still
                            // closes.
                            File[] files = new File(evidencePath).listFiles();
                            ArrayList<String> arrayList = new ArrayList<String>();
                            for (int i = 0; i < files.length; i++) {
                                // Every file whose name begins with randomCode and "_" is
                                // collected, in whatever order listFiles returns.
                                if (files[i].getName().startsWith(randomCode + "_")){
                                    // For example, the prefix "GROUP7_" matches GROUP7_1.jpg but
                                    // not GROUP71_1.jpg, because the underscore is part of the
                                    // prefix.
                                    arrayList.add(files[i].getAbsolutePath());
                                }

                            }
                            createPanorama(arrayList);
                            // The value passed on is null. The success action ignores it and only
                            // needs the signal.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    dismissProgressDialog();
                                    Log.d("----------------", "拼接完成");
                                    Intent intent = new Intent();
                                    intent.putExtra(SLOT_INDEX, randomCode);
                                    intent.putExtra(CAMERA_DIRECTION, cameraDirection);
                                    setResult(ACTIVITY_FINISH_CODE, intent);
                                    finish();
                                }
                            }, error -> {
                                dismissProgressDialog();
                                toast("图片拼接失败");
                                Intent intent = new Intent();
                                intent.putExtra(SLOT_INDEX, randomCode);
                                intent.putExtra(CAMERA_DIRECTION, cameraDirection);
                                setResult(ACTIVITY_FINISH_CODE, intent);
                                finish();

                            });

                }else {
                    Intent intent = new Intent();
                    intent.putExtra(SLOT_INDEX, randomCode);
                    intent.putExtra(CAMERA_DIRECTION, cameraDirection);
                    setResult(ACTIVITY_FINISH_CODE, intent);
                    finish();
                }

            }
        });
    }

    private void setHandler() {
        // The handler is built on the main thread with a callback, so every message from the
        // control updates the views on that thread. Unknown codes return false and are left to
        // default handling.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MESSAGE_PREVIEW_PREPARED:   //拍照结束
                        mTakePhotoButton.setEnabled(true);
                        break;
                    case MESSAGE_PHOTO_TAKEN_ERROR: //按钮点击太频繁
                        mTakePhotoButton.setEnabled(true);
                        break;
                    case MESSAGE_DECIDE_PREVIEW_SIZE://相机初始化完成
                        PhotoCropSize pictureSize = (PhotoCropSize) msg.obj;
                        // The control's stretch matrix is applied to the preview. The direction
                        // dialog then opens, and its choice is stored both here, for the result,
                        // and in the control.
                        Matrix matrix = pictureSize.getSurfaceScretchMatrix();
                        mCameraTextureView.setTransform(matrix);
                        DialogUtils.showSelectNextDirectDialog(CameraPhotoActivity.this, new DialogUtils.SelectDirectionLinear() {
                            @Override
                            public void onSelected(int selectedView) {
                                cameraDirection = selectedView;
                                cameraControl.setCameraDirection(selectedView);
                            }
                        });

                        break;

                    case MESSAGE_PREVIEW_IMAGE_DEBUG://鬼影
                        Bitmap toDisplayGhost = (Bitmap) (msg.obj);
                        // Both shades are hidden so that only the half-transparent debug image
                        // lies over the preview.
                        mImageViewLeft.setVisibility(View.GONE);
                        mImageViewRight.setVisibility(View.GONE);
                        mImageViewDebug.setAlpha(0.5f);
                        mImageViewDebug.setImageBitmap(toDisplayGhost);
                        mImageViewDebug.setVisibility(View.VISIBLE);
                        break;
                    case MESSAGE_PHOTO_TAKEN:
                        Bitmap toDisplayImage = (Bitmap) (msg.obj);
                        // The shutter stays disabled until a compare-correct or sensor-correct
                        // message enables it.
                        mTakePhotoButton.setEnabled(false);
                        ImageView toDisplayShade = null;
                        ImageView toHideShade = null;
                        newImageIndex = msg.arg2;
                        // arg1 equal to 1 puts the shot on the left shade; any other value puts it
                        // on the right. The opposite shade is hidden, and the chosen one is laid
                        // over the preview at half transparency.
                        if (msg.arg1 == 1) {
                            toDisplayShade = mImageViewLeft;
                            toHideShade = mImageViewRight;
                        } else {
                            toDisplayShade = mImageViewRight;
                            toHideShade = mImageViewLeft;
                        }
                        toHideShade.setVisibility(View.INVISIBLE);
                        toDisplayShade.setAlpha(0.5f);
                        toDisplayShade.setImageBitmap(toDisplayImage);
                        toDisplayShade.setVisibility(View.VISIBLE);
                        break;
                    case MESSAGE_HASH_COMPARE_CORRECT: //布局正确
                        showTips(true, "符合拍照要求，请拍照");
                        break;
                    case MESSAGE_HASH_COMPARE_WRONG:
                        Boolean left = (Boolean) msg.obj;
                        // obj is a Boolean. true gives the left-side hint and false the right-side
                        // hint.
                        showTips(false, left ? "请移动手机对齐左侧区域" : "请移动手机对齐右侧区域");
                        break;
                    case MESSAGE_IMAGE_NUM_EXCEED:
                        showTips(false, "拍摄图片已经超出限制，请点击完成拍摄");
                        break;
                    case MESSAGE_ORIENTATION_SENSOR_WRONG:
                        showTips(false, "保持手机与地面垂直");
                        break;
                    case MESSAGE_SENSOR_CORRECT: //前两张(左右)拍摄完成
                        hideTips();
                        mTakePhotoButton.setEnabled(true);

                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Only normal tips enable the shutter. Layout, count and sensor warnings all disable it until
     * a correct message arrives.
     */
    private void showTips(boolean isNormalTips, String hint) {
        if (isNormalTips) {
            mImageTips.setImageResource(R.drawable.tips_image_same);
            mTakePhotoButton.setEnabled(true);
        } else {
            mImageTips.setImageResource(R.drawable.tips_image_not_same);
            mTakePhotoButton.setEnabled(false);
        }
        mTextTips.setText(hint);
        mImageTips.setVisibility(View.VISIBLE);
        mTextTips.setVisibility(View.VISIBLE);
    }

    private void hideTips() {
        mImageTips.setVisibility(View.INVISIBLE);
        mTextTips.setVisibility(View.INVISIBLE);
    }

    private void initCamera() {
        // This guard keeps a single control while the activity is running.
        if (cameraControl != null) {
            return;
        }
        cameraControl = new CameraPhotoControl(mCameraTextureView, mHandler, photoSaveOption);
    }



    /**
     * Each path is decoded into a four-channel 8-bit Mat and colour-converted. The whole list goes
     * to the native stitcher, which writes into panoMat. The result is converted back, copied into
     * a bitmap and saved as <code>_stitcher_result.jpeg in evidencePath. A file that cannot be
     * decoded makes decodeFile return null, and the throw that follows ends the stitch through
     * onError.
     */
    private void createPanorama(ArrayList<String> pathArray) {
        List<Mat> images = new ArrayList<>();
        for (int i = 0; i < pathArray.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathArray.get(i));
            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Imgproc.resize(mat, mat, new Size(mat.rows(), mat.cols()));
            Utils.bitmapToMat(bitmap, mat);
            Imgproc.cvtColor(mat, mat, 4);
            images.add(mat);
        }


        Mat panoMat = new Mat();
        // The native side receives the Mat objects as a plain Object array, along with their
        // count.
        java.lang.Object pextures[] = images.toArray();
        int imagesCount = images.size();
        // The native code writes the panorama into panoMat through this address rather than
        // returning it.
        long matAddrPano = panoMat.getNativeObjAddr();
        Log.d("---------------", "array:" + pextures + "-------size:" + imagesCount + "-----pash:" + matAddrPano);
        int result = StitchPanorama(pextures,imagesCount,matAddrPano);
        // A result of 0 is only logged. panoMat is converted and saved either way.
        if (result == 0)
        {
            Log.d("---------------", "为0");
        }

        Imgproc.cvtColor(panoMat, panoMat, 2);
        // The bitmap is sized columns by rows so that it matches panoMat for matToBitmap.
        Bitmap bitmap = Bitmap.createBitmap(panoMat.cols(), panoMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(panoMat, bitmap);
        Log.d("-----------------", "返回图像");
        String stitchName =  evidencePath + File.separator + randomCode + "_" + "stitcher_result.jpeg";

        try {

            ImageUtil.saveBitmapToPath(stitchName, bitmap);

        } catch (IOException e) {
            // Wrapping the IOException lets it leave this method unchecked. The caller's catch
            // then passes it to onError.
            throw new RuntimeException(e);
        }
    }

    /**
     * Implemented in the "stitcher" library loaded by mLoaderCallback. Calling it before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public native int StitchPanorama(java.lang.Object[] pArray, int imagesCount, long matAddrPano);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording from the video screen is handled here. Every frame is saved
        // under a new group code, starting at index 0.
        if (requestCode == REQUEST_CODE_TAKE_VIDEO && resultCode == RESULT_OK) {
            String videoFilePath = data.getStringExtra(CameraVideoActivity.KEY_CAMERA2_VIDEO_FILE);
            Log.d("----------", "------KEY_REQUEST_VIDEO_FILE--" + videoFilePath);
            showProgressDialog();
            Observable.create(subscriber -> {
                try {
                    MediaInfoRetriever mediaInfoRetriever = new MediaInfoRetriever(videoFilePath);
                    int frameNum = mediaInfoRetriever.getFrameNum();
                    videoImageGroupRandomCode = "GROUP" + new Random().nextInt(1000);
                    for(int i = 0; i < frameNum; i++) {
                        // For 3 frames under GROUP42 this writes GROUP42_0.jpg, GROUP42_1.jpg and
                        // GROUP42_2.jpg.
                        mediaInfoRetriever.saveFrame(i, evidencePath + "/" + videoImageGroupRandomCode + "_" + i + ".jpg");
                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            dismissProgressDialog();
                            Log.d("----------------", "读取帧图像完成");
                            Intent intent = new Intent();
                            // Only the video group code is returned; no camera direction is
                            // included.
                            intent.putExtra(SLOT_INDEX, videoImageGroupRandomCode);
                            setResult(ACTIVITY_FINISH_CODE, intent);
                            finish();
                        }
                    }, error -> {
                        dismissProgressDialog();
                        toast("视频读取失败");
                        Log.e("----------------", "读取帧图像失败");
                        Intent intent = new Intent();
                        // If the failure happens before a code is drawn, this carries whatever the
                        // field held, which is null on first use.
                        intent.putExtra(SLOT_INDEX, videoImageGroupRandomCode);
                        setResult(ACTIVITY_FINISH_CODE, intent);
                        finish();
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

}
