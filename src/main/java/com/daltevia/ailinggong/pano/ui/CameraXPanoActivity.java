/*
 * Runs a CameraX screen that shoots overlapping photos for a panorama and returns a group code to
 * its caller. Preview, capture and per-frame analysis are bound to the activity lifecycle. Each
 * analysed frame becomes a BGR Mat that is handed, with a crop size, to
 * CameraXImageAvailableListener, which posts messages to mHandler to update the shade, the tips
 * and the shutter state. Photos share the randomCode prefix in evidencePath, and the finish button
 * can stitch them with the native StitchPanorama off the main thread. Setup runs in order:
 * handler, buttons, camera provider, background thread, listener, orientation sensor.
 */
package com.daltevia.ailinggong.pano.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.pano.camera.CameraXPhotoCropSize;
import com.daltevia.ailinggong.pano.camera.PhotoSensorAdapter;
import com.daltevia.ailinggong.pano.listener.CameraPhotoSensor;
import com.daltevia.ailinggong.pano.listener.CameraXImageAvailableListener;
import com.daltevia.ailinggong.pano.media.MediaInfoRetriever;
import com.daltevia.ailinggong.pano.model.PhotoSaveOption;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CameraXPanoActivity extends PickPhotoActivity implements IHandlerConst {

  private static final String TAG = "----CameraXPanoActivity";
  /**
   * Result extra key; every finishing path puts the group code of the saved images under it.
   */
  public static final String SLOT_INDEX = "slotIndex";
  /**
   * Result code passed to setResult on every path that finishes this activity, including failed
   * stitching or frame extraction.
   */
  public static final int ACTIVITY_FINISH_CODE = 1;
  public static final String EVIDENCE_REQUEST = "evidenceRequest";
  public static final String PANO_EVIDENCE_DIR = "pano_evidence_dir";
  public static final int REQUEST_CODE_TAKE_VIDEO = 1232;

  private int newImageIndex;
  private CameraControl mCameraControl;
  private HandlerThread mBackgroundThread;
  private PreviewView previewView;
  private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
  private Executor executor;
  private Preview preview;
  private CameraSelector cameraSelector;
  private ProcessCameraProvider cameraProvider;
  private Handler mBackgroundHandler;
  private Handler mHandler;
  private PhotoSaveOption photoSaveOption;

  private ImageCapture imageCapture;
  private ImageAnalysis imageAnalysis;
  private String randomCode;
  private ImageView mImageViewLeft;
  private ImageView mImageViewRight;
  private ImageButton mTakePhotoButton;
  private TextView mTextTips;
  private ImageView mImageTips;
  /**
   * Shooting direction handed to the listener; stays 2 until the direction dialog in
   * bindCameraCase reports a choice.
   */
  private int cameraDirection = 2;

  /**
   * Camera sensor rotation in degrees, set once after binding and read by the analyzer when it
   * builds each crop size.
   */
  private volatile int sensorOrientation;
  private volatile CameraPhotoSensor sensor;
  private String evidencePath;

  private Button mSwitchVideo;
  private Button mFinishButton;
  private int lensFacing = CameraSelector.LENS_FACING_BACK;
  private CameraInfo mCameraInfo;
  private EvidenceRequest evidenceRequest;
  private CameraXImageAvailableListener cameraXImageAvailableListener;
  private String videoImageGroupRandomCode;

  /**
   * Native stitcher from the "stitcher" library: takes an array of Mat objects and their count,
   * writes the panorama into the Mat at resultAddress, and returns a status code. The library must
   * be loaded through mLoaderCallback before the finish button calls it.
   */
  public native int StitchPanorama(Object[] objList, int count, long resultAddress);

  /**
   * onResume invokes this directly with SUCCESS once OpenCV initialises, so the stitcher library
   * loads only after OpenCV's own native code; System.loadLibrary ignores the repeat calls made on
   * later resumes.
   */
  private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
    @Override
    public void onManagerConnected(int status) {
      switch (status) {
        case LoaderCallbackInterface.SUCCESS: {
          Log.d("--------", "-----onManagerConnected--SUCCESS-");
          System.loadLibrary("stitcher");
          break;
        }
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
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.camerax_pano);
    // Must run before setHandler and initCamera, since the image listener is built from
    // photoSaveOption and the finish and video paths read evidencePath and randomCode.
    setPhotoSaveOption(savedInstanceState);
    evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra(EVIDENCE_REQUEST);
    previewView = findViewById(R.id.viewFinder);
    mImageViewLeft = findViewById(R.id.shade_left);
    mImageViewRight = findViewById(R.id.shade_right);
    mTextTips = findViewById(R.id.text_tips);
    mImageTips = findViewById(R.id.image_tips);
    Log.i("CameraPhotoActivity", "running");
    setHandler();
    // Leaves the shutter disabled until the listener reports that the preview is ready.
    setPhotoButtonListener();
    initCamera();
  }

  private void setPhotoSaveOption(Bundle savedInstanceState) {
    // After recreation the saved option keeps the same randomCode, so photos taken before and
    // after still share one prefix for stitching.
    if (savedInstanceState != null && savedInstanceState.getSerializable("photoSaveOption") != null) {
      photoSaveOption = (PhotoSaveOption) savedInstanceState.getSerializable("photoSaveOption");
      randomCode = photoSaveOption.getRandomCode();
      newImageIndex = savedInstanceState.getInt("newImageIndex", newImageIndex);
      // Numbering resumes from the last index reported by the listener; for example, a saved index
      // of 4 makes the next photo start at 4 rather than 1.
      photoSaveOption.setImageStartIndex(newImageIndex);
      evidencePath = getIntent().hasExtra(PANO_EVIDENCE_DIR)
          ? getIntent().getStringExtra(PANO_EVIDENCE_DIR)
          : Environment.getExternalStorageDirectory().toString() + "/" + getPackageName() + "/" + PANO_EVIDENCE_DIR;
      Log.i(TAG, "setPhotoSaveOption from  savedInstanceState: newImageIndex" + newImageIndex);
    } else {
      Intent intent = getIntent();
      if (intent.hasExtra(PANO_EVIDENCE_DIR)) {
        evidencePath = intent.getStringExtra(PANO_EVIDENCE_DIR);
      } else {
        evidencePath = Environment.getExternalStorageDirectory().toString()
            + "/" + getPackageName() + "/" + PANO_EVIDENCE_DIR;
      }

      // nextInt(1000) yields 0 to 999, for example "GROUP417". The finish handler selects files
      // whose names start with this code and "_".
      randomCode = "GROUP" + new Random().nextInt(1000);
      // A fresh session numbers its photos from 1.
      photoSaveOption = new PhotoSaveOption(evidencePath, randomCode, 1);
      newImageIndex = photoSaveOption.getImageStartIndex();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState); // 保存用户当前状态
    Log.i(TAG, "onSaveInstanceState : newImageIndex" + newImageIndex);
    savedInstanceState.putSerializable("photoSaveOption", photoSaveOption);
    // newImageIndex is kept current by MESSAGE_PHOTO_TAKEN, so the saved value matches the last
    // index the listener reported.
    savedInstanceState.putInt("newImageIndex", newImageIndex);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // Saved state is read in onCreate through setPhotoSaveOption; nothing is restored here.
    Log.i(TAG, "onRestoreInstanceState");
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.i(TAG, "onResume");
    // initDebug loads OpenCV from the app's own libraries; only on success is the stitcher library
    // loaded.
    if (OpenCVLoader.initDebug(this)) {
      mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
    }
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause");
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (mBackgroundThread != null) {
      // quitSafely lets messages already queued on the background looper run before the looper
      // stops.
      mBackgroundThread.quitSafely();
    }
    if (sensor != null) {
      // Stops the orientation sensor that initSensors started in bindCameraCase.
      sensor.stop();
    }
    super.onDestroy();
  }

  private void setPhotoButtonListener() {
    mTakePhotoButton = findViewById(R.id.photo_operator_take);
    mTakePhotoButton.setEnabled(false);
    mTakePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Disabled at once so a second tap cannot start another capture; mHandler enables it again
        // on a capture error, a correct sensor reading or a matching frame.
        mTakePhotoButton.setEnabled(false);
        cameraXImageAvailableListener.takePhoto();
        Log.i(TAG, "takePhotoButton clicked");
      }
    });

    mSwitchVideo = findViewById(R.id.switch_video);
    mFinishButton = findViewById(R.id.button_finish);
    mSwitchVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CameraXPanoActivity.this, CameraVideoActivity.class);
        intent.putExtra(EVIDENCE_REQUEST, evidenceRequest);
        // The video screen writes into the same evidence directory; its result is handled in
        // onActivityResult.
        intent.putExtra("result_dir", evidencePath);
        intent.putExtra("is_pano_task", true);
        startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
      }
    });

    mFinishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Photos are merged only when the request asks for stitching; otherwise the group code is
        // returned directly.
        if (evidenceRequest.getStitcher() == 1) {
          showTextProgressDialog("拼接中...");
          // Listing, decoding and the native call run on the computation scheduler, and the result
          // returns to the main thread, where the dialog is dismissed and the activity finishes.
          Observable.create(subscriber -> {
            try {
              File dir = new File(evidencePath);
              File[] fileList = dir.listFiles();
              ArrayList<String> fileNameList = new ArrayList<>();
              // 找去全景图片
              for (int i = 0; i < fileList.length; i++) {
                // The trailing underscore keeps groups apart: with randomCode GROUP41 the prefix
                // GROUP41_ does not match GROUP417_3.jpg, because that name's eighth character is
                // 7, not _.
                if (fileList[i].getName().startsWith(randomCode + "_")) {
                  fileNameList.add(fileList[i].getAbsolutePath());
                }
              }
              // 全景拼接
              createPanorama(fileNameList);
              // 结束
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
                  setResult(ACTIVITY_FINISH_CODE, intent);
                  finish();
                }
              }, throwable -> {
                // A failed stitch still returns the photo group code, so the caller can use the
                // individually saved photos.
                dismissProgressDialog();
                toast("图片拼接失败");
                Intent intent = new Intent();
                intent.putExtra(SLOT_INDEX, randomCode);
                setResult(ACTIVITY_FINISH_CODE, intent);
                finish();
              });
        } else {
          Intent intent = new Intent();
          intent.putExtra(SLOT_INDEX, randomCode);
          setResult(ACTIVITY_FINISH_CODE, intent);
          finish();
        }

      }
    });
  }

  private void initSensors() {
    // Created only after the listener exists, because the adapter forwards each orientation check
    // straight into it.
    sensor = new CameraPhotoSensor(this, new PhotoSensorAdapter() {
      @Override
      public void onSensorResult(boolean sensorCorrect) {
        cameraXImageAvailableListener.setSensorCorrect(sensorCorrect);
      }
    });
    sensor.start();
  }

  private void setHandler() {
    mHandler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        // Messages come from CameraXImageAvailableListener; each case adjusts the shutter, the
        // shades or the tips.
        switch (msg.what) {
          case MESSAGE_PREVIEW_PREPARED: {
            mTakePhotoButton.setEnabled(true);
          }
          break;
          case MESSAGE_PHOTO_TAKEN_ERROR: {
            mTakePhotoButton.setEnabled(true);
          }
          break;
          case MESSAGE_PHOTO_TAKEN: {
            Bitmap srcBitmap = (Bitmap) msg.obj;
            mTakePhotoButton.setEnabled(false);
            // arg2 carries the image index the listener reports, kept so onSaveInstanceState can
            // store it.
            newImageIndex = msg.arg2;
            ImageView showShade;
            ImageView hideShade;
            // arg1 == 1 overlays the last photo on the left shade and any other value uses the
            // right one, so the user can align the next shot against it.
            if (msg.arg1 == 1) {
              showShade = mImageViewLeft;
              hideShade = mImageViewRight;
            } else {
              showShade = mImageViewRight;
              hideShade = mImageViewLeft;
            }
            hideShade.setVisibility(View.INVISIBLE);
            // Half opacity keeps the live preview visible under the overlay.
            showShade.setAlpha(0.5f);
            showShade.setImageBitmap(srcBitmap);
            showShade.setVisibility(View.VISIBLE);
          }
          break;
          case MESSAGE_HASH_COMPARE_CORRECT: {
            showTips(true, "符合拍照要求，请拍照");
          }
          break;
          case MESSAGE_HASH_COMPARE_WRONG: {
            // obj is a Boolean: true asks the user to align with the left area, false with the
            // upper area.
            Boolean toLeft = (Boolean) msg.obj;
            String tips = toLeft ? "请移动手机对齐左侧区域" : "请移动手机对齐上方区域";
            showTips(false, tips);
          }
          break;
          case MESSAGE_ORIENTATION_SENSOR_WRONG: {
            showTips(false, "保持手机与地面垂直");
          }
          break;
          case MESSAGE_IMAGE_NUM_EXCEED: {
            showTips(false, "拍摄图片已经超出限制，请点击完成拍摄");
          }
          break;
          case MESSAGE_SENSOR_CORRECT: {
            hideTips();
            mTakePhotoButton.setEnabled(true);
          }
          break;
          default:
            // Unknown codes return false, so the Handler falls back to its own handleMessage.
            return false;
        }
        return true;
      }
    });
  }

  private void showTips(boolean same, String text) {
    // The tip state also gates shooting: a matching frame enables the shutter and any mismatch
    // disables it.
    if (same) {
      mImageTips.setImageResource(R.drawable.tips_image_same);
      mTakePhotoButton.setEnabled(true);
    } else {
      mImageTips.setImageResource(R.drawable.tips_image_not_same);
      mTakePhotoButton.setEnabled(false);
    }
    mTextTips.setText(text);
    mImageTips.setVisibility(View.VISIBLE);
    mTextTips.setVisibility(View.VISIBLE);
  }

  private void hideTips() {
    mImageTips.setVisibility(View.INVISIBLE);
    mTextTips.setVisibility(View.INVISIBLE);
  }

  private void initCamera() {
    executor = ContextCompat.getMainExecutor(this);
    cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    // The callback runs on the main executor, so bindCameraCase builds the use cases and touches
    // views on the main thread.
    cameraProviderFuture.addListener(new Runnable() {
      @Override
      public void run() {
        try {
          cameraProvider = cameraProviderFuture.get();
          bindCameraCase();
        } catch (ExecutionException | InterruptedException e) {
          // On failure the camera stays unbound and the shutter stays disabled.
          e.printStackTrace();
        }
      }
    }, ContextCompat.getMainExecutor(this));
  }

  private void bindCameraCase() {

    // 预览
    preview = new Preview.Builder()
        .build();

    // The back lens is always selected.
    cameraSelector = new CameraSelector.Builder()
        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
        .build();
    preview.setSurfaceProvider(previewView.getSurfaceProvider());

    // 拍照
    imageCapture =
        new ImageCapture
            .Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setTargetRotation(previewView.getDisplay().getRotation())
            .setTargetResolution(new Size(DensityUtil.screenWidthInPix(this), DensityUtil.screenHeightInPix(this)))
            .build();

    // 屏幕比例，分析每帧显示的图像
    imageAnalysis = new ImageAnalysis.Builder()
        .setTargetResolution(new Size(DensityUtil.screenWidthInPix(this), DensityUtil.screenHeightInPix(this)))
        // in our analysis, we care more about the latest image than analyzing *every* image
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build();

    // The analyzer runs on the main executor and bindCameraCase already runs on the main thread,
    // so no frame arrives here before the listener and sensorOrientation are set further down.
    imageAnalysis.setAnalyzer(executor, new ImageAnalysis.Analyzer() {
      @Override
      public void analyze(ImageProxy image) {
        if (image != null) {
          Image mImage = image.getImage();
          Mat srcMatRgb = ImageUtil.imageToMatBGR(mImage); // BGR
          mImage.close();
          // The crop size is one pixel short of the frame on each axis and carries the sensor
          // rotation; for example, a 1080x1920 frame gives Size(1079, 1919).
          CameraXPhotoCropSize photoSize = new CameraXPhotoCropSize(new Size(srcMatRgb.width() - 1, srcMatRgb.height() - 1), sensorOrientation);
          cameraXImageAvailableListener.setCropSize(photoSize);
          // 处理每帧图片分析是否继续拍照或提示 UI 显示
          cameraXImageAvailableListener.onImageAvailable(srcMatRgb);
          // 注意必须调用close()函数，否则只会回调一次
          image.close();
        }
      }
    });

    // Binding to this activity's lifecycle lets CameraX start and stop the camera with it.
    Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, imageAnalysis, preview);
    mCameraInfo = camera.getCameraInfo();
    mCameraControl = camera.getCameraControl();

    // 初始化图片操作类

    startBackgroundThread();

    // The listener receives the background handler, which startBackgroundThread must create first,
    // and mHandler, which carries its UI messages back to the callback from setHandler.
    this.cameraXImageAvailableListener = new CameraXImageAvailableListener(mBackgroundHandler, mHandler, photoSaveOption, this);

    sensorOrientation = mCameraInfo.getSensorRotationDegrees();
    // init sensor
    initSensors();
    // The chosen direction replaces the default of 2 and is passed on to the listener.
    DialogUtils.showSelectNextDirectDialog(this, new DialogUtils.SelectDirectionLinear() {
      @Override
      public void onSelected(int which) {
        cameraDirection = which;
        cameraXImageAvailableListener.setCameraDirection(cameraDirection);
      }
    });
  }

  private void startBackgroundThread() {
    mBackgroundThread = new HandlerThread("CameraPhotoBackground");
    mBackgroundThread.start();
    Log.i(TAG, "Camera init Step 1 start new Background Thread");
    // getLooper waits until the started thread has prepared its looper, so the handler is bound to
    // that thread.
    mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
  }

  private void createPanorama(ArrayList<String> fileNameList) {
    ArrayList<Mat> srcMatList = new ArrayList<>();
    for (int i = 0; i < fileNameList.size(); i++) {
      // Each saved photo is decoded to a bitmap, copied into a four-channel Mat and converted to
      // three-channel BGR for the native stitcher.
      Bitmap bitmap = BitmapFactory.decodeFile(fileNameList.get(i)); //to get from storage
      Mat src = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
      Imgproc.resize(src, src, new org.opencv.core.Size(src.rows(), src.cols()));
      Utils.bitmapToMat(bitmap, src);
      Imgproc.cvtColor(src, src, Imgproc.COLOR_RGB2BGR);
      srcMatList.add(src);
    }

    //结果
    Mat panoMat = new Mat();
    Log.d("---------------", "array:" + srcMatList.toArray() + "-------size:" +
        srcMatList.size() + "-----pash:" + panoMat.getNativeObjAddr());
    // The native call writes through panoMat's native address, so the panorama ends up in the Mat
    // held here.
    int err = StitchPanorama(srcMatList.toArray(), srcMatList.size(), panoMat.getNativeObjAddr());
    if (err == 0) {
      Log.d("---------------", "为0");
    }

    // matToBitmap fills the ARGB_8888 bitmap from RGBA data, so the BGR result is converted first.
    Imgproc.cvtColor(panoMat, panoMat, Imgproc.COLOR_BGR2RGBA);

    int height = panoMat.rows();
    int width = panoMat.cols();
    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Utils.matToBitmap(panoMat, bmp);
    Log.d("-----------------", "返回图像");
    // The result shares the group prefix, for example GROUP417_stitcher_result.jpeg in the
    // evidence directory.
    String filePath = evidencePath + File.separator + randomCode + "_stitcher_result.jpeg";
    // A failed save reaches the caller's onError.
    try {
      ImageUtil.saveBitmapToPath(filePath, bmp);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * 拍视频返回
   * @param requestCode
   * @param resultCode
   * @param data
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the video screen is processed; a cancelled recording leaves
    // this screen open.
    if (requestCode == REQUEST_CODE_TAKE_VIDEO && resultCode == RESULT_OK) {
      String videoPath = data.getStringExtra(CameraVideoActivity.KEY_CAMERA2_VIDEO_FILE);
      Log.d("----------", "------KEY_REQUEST_VIDEO_FILE--" + videoPath);
      showProgressDialog();

      // video to bitmap
      Observable.create(subscriber -> {
        try {
          MediaInfoRetriever mediaInfoRetriever = new MediaInfoRetriever(videoPath);
          int frameNum = mediaInfoRetriever.getFrameNum();
          // Frames get their own group code, separate from the photo group, and that code is
          // returned instead of randomCode.
          videoImageGroupRandomCode = "GROUP" + new Random().nextInt(1000);
          // save bitmap
          for (int i = 0; i < frameNum; i++) {
            // One file per frame, indexed from 0: with frameNum 3 and code GROUP52 this writes
            // GROUP52_0.jpg through GROUP52_2.jpg.
            mediaInfoRetriever.saveFrame(i, evidencePath + "/" + videoImageGroupRandomCode + "_" + i + ".jpg");
          }
          // end
          subscriber.onNext(null);
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }).subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
              dismissProgressDialog();
              Log.d("----------------", "读取帧图像完成");
              final Intent intent = new Intent();
              intent.putExtra(SLOT_INDEX, videoImageGroupRandomCode);
              setResult(ACTIVITY_FINISH_CODE, intent);
              finish();
            }
          }, throwable -> {
            // Even on failure the activity finishes with the video group code, so the caller can
            // still find any frames written before the error under that prefix.
            dismissProgressDialog();
            toast("视频读取失败");
            Log.e("----------------", "读取帧图像失败");
            final Intent intent = new Intent();
            intent.putExtra(SLOT_INDEX, videoImageGroupRandomCode);
            setResult(ACTIVITY_FINISH_CODE, intent);
            finish();
          });
    }
  }

}
