/*
 * Runs a camera screen that captures a series of overlapping photos and can stitch them into one
 * panorama. OpenCV hands preview frames to onCameraFrame on its camera thread, and clicks request
 * work there by setting the isProcess code. Results return to the main thread as handler messages:
 * PICK_FINISH after a capture is saved, and AUTO_MATE and AUTO_MATE_RESULT for the repeating
 * overlap check. After the first photo the user picks a direction, and a one-third strip of the
 * last photo becomes the guide that the live edge strip is histogram-matched against before the
 * next shot. Finishing returns either the photo paths or a stitched panorama path.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.BalanceView;
import com.daltevia.ailinggong.ui.widget.MTCameraView;
import com.daltevia.ailinggong.ui.widget.tips.ShowTipsBuilder;
import com.daltevia.ailinggong.ui.widget.tips.ShowTipsViewInterface;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.HistUtils;
import com.daltevia.ailinggong.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StitchingActivity extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2, SensorEventListener, ShowTipsViewInterface {

    /**
     * Intent extra key for the output folder; onCreate reads the same literal "cvphotodir", and
     * captures and panoramas go into its "Photo" subfolder.
     */
    public static final String CV_PHOTO_DIR = "cvphotodir";
    public static final String CV_STITCHER_DIRECT = "stitcherDirect";

    @InjectView(R.id.iv_example_photo)
    ImageView ivExamplePhoto;
    @InjectView(R.id.rl_h_bubble)
    RelativeLayout rlHBubble;
    @InjectView(R.id.iv_photo_browser)
    ImageView photoBrowser;
    @InjectView(R.id.frame_img_operate)
    FrameLayout imgOperateLayout;
    @InjectView(R.id.frame_take_photo)
    FrameLayout takePhotoLayout;
    @InjectView(R.id.tv_img_finish)
    TextView imgFinish;
    @InjectView(R.id.tv_img_continue)
    TextView imgContinue;
    @InjectView(R.id.tv_img_replay)
    TextView imgReplay;
    @InjectView(R.id.fl_example_layout)
    FrameLayout flExampleLayout;
    @InjectView(R.id.bt_cv_finish)
    ImageView ivCvFinish;
    @InjectView(R.id.bt_cv_pick)
    ImageView ivCvPick;

    private MTCameraView mOpenCvCameraView;
    private Mat imageMatFront;
    private Mat imageMatBehind;
    private Mat mRgbaF;
    private Mat mRgbaT;
    private Mat mResultRgb;
    private Mat rgba;
    private Bitmap exampleImage;
    private Mat exampleMat;
    private Mat exampleMBgr;
    private SurfaceHolder surfaceHolder;
    private BalanceView hBalanceView;
    /**
     * One-shot request that onCameraFrame reads and resets to 0 under a lock on the activity.
     * Value 1 captures a photo, 3 crops the live strip and starts a histogram comparison, and 0 or
     * 2 only rotate the preview. Any other value, such as the 4 set by replay, matches no branch,
     * so that one frame is returned as the camera gave it.
     */
    private int isProcess = 0;
    private SensorManager sensorManager;
    /**
     * 0 until the direction dialog is answered, then 1 for left or 2 for right. It decides which
     * 33% strips of the previous photo and of the live frame are compared.
     */
    private int selectedDirection;
    /**
     * Message codes that the background threads post to handler.
     */
    private final int PICK_FINISH = 10001;
    private final int AUTO_MATE = 10002;
    private final int AUTO_MATE_RESULT = 10003;
    /**
     * Absolute paths of the saved captures in shooting order; its size decides whether a click
     * asks for a direction, stitches, or returns directly.
     */
    ArrayList<String> photos = new ArrayList<String>();
    /**
     * Paths returned as "resultPhotos" after stitching or after a result from request 1000.
     */
    ArrayList<String> panoPhotos = new ArrayList<String>();
    LinearLayout llCameraHintLayout;
    private String resultDir;
    AlertDialog mDialog;
    /**
     * True only while the bubble level reports the device both horizontal and vertical; the
     * tutorial needs it before it captures.
     */
    private boolean deviceIsBalance = false;
    /**
     * Starts true so the first shot is never blocked, and is then set by each histogram result.
     * bt_cv_pick captures only while it is true.
     */
    private boolean histMate = true;
    /**
     * Counts tips shown so far; gotItClicked and clickHighView use it to decide the next tutorial
     * step.
     */
    private int currTipsIndex = 0;
    /**
     * Created on the main thread with no looper argument, so every message, including those posted
     * from the camera thread and the histogram thread, is handled on the UI thread where views may
     * be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PICK_FINISH) {
                // The saved path is recorded before the review layout is shown, so photos.size()
                // already counts this capture when Continue or Finish is pressed.
                photos.add(msg.obj.toString());
                flExampleLayout.setVisibility(View.INVISIBLE);
                mOpenCvCameraView.setVisibility(View.GONE);
                takePhotoLayout.setVisibility(View.GONE);
                imgOperateLayout.setVisibility(View.VISIBLE);
                photoBrowser.setVisibility(View.VISIBLE);
                if (msg.obj.toString() != null && !msg.obj.toString().isEmpty()) {
                    Glide.with(StitchingActivity.this).load("file://" + msg.obj.toString()).diskCacheStrategy(DiskCacheStrategy.DATA).into(photoBrowser);
                }
            } else if (msg.what == AUTO_MATE) {
                // Re-arms state 3 for the next camera frame. Together with the delayed post in
                // onCameraFrame, this makes the overlap check repeat about once a second until
                // replay removes the pending messages.
                isProcess = 3;
            } else if (msg.what == AUTO_MATE_RESULT) {
                // The score posted by hist() decides the guide frame colour and whether shooting
                // is allowed; for example 0.62 selects match_ok and allows it, while 0.5 or 0.31
                // selects match_no and blocks bt_cv_pick.
                if ((Double) msg.obj > 0.5) {
                    histMate = true;
                    flExampleLayout.setBackgroundResource(R.drawable.match_ok);
                } else {
                    histMate = false;
                    flExampleLayout.setBackgroundResource(R.drawable.match_no);
                }
            }
        }
    };
    /**
     * On SUCCESS the native "stitcher" library is loaded before the camera view is enabled, so
     * StitchPanorama is bound before any frames arrive. Other statuses go to the base class
     * handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    System.loadLibrary("stitcher");
                    mOpenCvCameraView.enableView();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the user lines up successive shots.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_opencv_camera);
        ButterKnife.inject(this);
        mOpenCvCameraView = (MTCameraView) findViewById(R.id.objectMatch);
        mOpenCvCameraView.setCvCameraViewListener(this);
        mOpenCvCameraView.setFocusable(true);
        // Output folder for every capture and panorama; it is read once here and concatenated into
        // paths later.
        resultDir = getIntent().getStringExtra("cvphotodir");
        SliceApp.PREF.getBoolean("isFirstUseOpenCvCamera", true);
    }

    /**
     * Init spirilevel
     */
    private void initSpiri() {
        // Builds a 300x300 dp level view drawn above the camera surface with a transparent pixel
        // format. Its drawing thread starts only once the surface exists, because surfaceCreated
        // is the first point where the holder can be drawn on.
        hBalanceView = new BalanceView(this, DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 300));
        surfaceHolder = hBalanceView.getHolder();
        hBalanceView.setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                hBalanceView.setSurfaceHolder(surfaceHolder);
                Thread thread = new Thread(hBalanceView);
                thread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        rlHBubble.addView(hBalanceView);
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Allocates the frame buffers at the preview size. rgba and mRgbaF keep the landscape
        // height x width, while mResultRgb uses width rows and height columns, which is the
        // portrait shape of a transposed frame.
        rgba = new Mat(height, width, CvType.CV_8UC4);
        mRgbaF = new Mat(height, width, CvType.CV_8UC4);
        mRgbaT = new Mat(width, width, CvType.CV_8UC4);
        mResultRgb = new Mat(width, height, CvType.CV_8UC4);
        exampleMBgr = new Mat();
    }

    @Override
    public void onCameraViewStopped() {

    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // mRgbaT always holds the transposed frame, because every branch below builds its output
        // from it.
        rgba = inputFrame.rgba();
        Core.transpose(rgba, mRgbaT);
        Log.d("-----------------", "isProcess:" + isProcess);
        int who;
        // Reading and clearing isProcess in one locked step means each request runs on exactly one
        // frame, even if a click sets the value again while this frame is processed.
        synchronized (this) {
            who = isProcess;
            isProcess = 0;
        }
        if (who != 0) {
            // State 1 (capture). The raw frame is copied first because takePhoto writes its
            // full-size rotated image into that copy.
            if (who == 1) {                                        // 点击拍摄进入该流程，
                Mat tempMat = new Mat();
                rgba.copyTo(tempMat);
                exampleMat = null;
                exampleMat = new Mat();
                // Transposing and then flipping around the vertical axis (flip code 1) rotates the
                // frame 90 degrees clockwise. The resize brings it back to preview size so the
                // returned Mat matches the view.
                Imgproc.resize(mRgbaT, mRgbaF, mRgbaF.size(), 0, 0, 0);        //缩放Mat大小，取景显示
                Core.flip(mRgbaF, rgba, 1);
                // exampleMat keeps the rotated preview of this capture; the direction dialog cuts
                // the first guide strip from it.
                rgba.copyTo(exampleMat);
                // Only from the second shot on, once a direction exists, the guide strip is
                // refreshed from this capture so Continue can show it for the following shot.
                if (selectedDirection != 0) {
                    cutExampleBitmap(selectedDirection, rgba);
                }
                takePhoto(tempMat);
            } else if (who == 2) {
                Imgproc.resize(mRgbaT, mRgbaF, mRgbaF.size(), 0, 0, 0);
                Core.flip(mRgbaF, rgba, 1);
            } else if (who == 3) {                               // 点击完成选择进入该流程
                Imgproc.resize(mRgbaT, mRgbaF, mRgbaF.size(), 0, 0, 0);
                Core.flip(mRgbaF, rgba, 1);
                int rw = (int) (rgba.cols() * 0.33);
                Rect rectFront = null;
                if (selectedDirection == 1) {
                    rectFront = new Rect(rgba.cols() - rw, 0, rw, rgba.rows());
                } else if (selectedDirection == 2) {
                    rectFront = new Rect(0, 0, rw, rgba.rows());
                }

                imageMatFront = new Mat(rgba, rectFront);
                // The submat shares pixels with rgba, but converting to 3 channels gives
                // imageMatFront its own buffer, so the comparison thread sees this frame and not
                // later ones.
                Imgproc.cvtColor(imageMatFront, imageMatFront, Imgproc.COLOR_RGBA2BGR, 3);
                hist();
                // Schedules the next round; the AUTO_MATE handler sets state 3 again one second
                // later.
                handler.sendEmptyMessageDelayed(AUTO_MATE, 1000);
            }
        } else {
            // No request: the frame is only rotated to the display orientation.
            Imgproc.resize(mRgbaT, mRgbaF, mRgbaF.size(), 0, 0, 0);
            Core.flip(mRgbaF, rgba, 1);
        }
        return rgba;
    }

    /**
     * 拍摄取得当前的图像
     *
     * @param rgba
     */
    private void takePhoto(Mat rgba) {
        // The capture is saved as resultDir/Photo/<millis>.jpeg, and its thumbnail uses the same
        // millis with "_thumbnail.jpeg". The parameter is overwritten with the rotated full-size
        // frame.
        long currentTimeMillis = System.currentTimeMillis();
        String photoPath = resultDir + File.separator + "Photo" + File.separator + currentTimeMillis + ".jpeg";
        File album = new File(resultDir + File.separator + "Photo");
        // If the folder neither exists nor can be created, nothing is written and no PICK_FINISH
        // is sent, so the UI stays in camera mode.
        if (album.isDirectory() || album.mkdirs()) {
            Imgproc.resize(mRgbaT, mResultRgb, mResultRgb.size(), 0, 0, 0);
            Core.flip(mResultRgb, rgba, 1);

            // Converting to BGR gives the channel order imwrite expects for a JPEG.
            Imgproc.cvtColor(rgba, mResultRgb, Imgproc.COLOR_RGBA2BGR, 3);
            if (Highgui.imwrite(photoPath, mResultRgb)) {
                Mat thumMat = new Mat();
                // A fixed 100x100 thumbnail that ignores the aspect ratio.
                Imgproc.resize(mResultRgb, thumMat, new Size(100, 100), 0, 0, Imgproc.INTER_CUBIC);
                File thumFile = new File(resultDir + File.separator + "Photo" + File.separator + currentTimeMillis + "_thumbnail.jpeg");
                // An existing thumbnail file is left as it is; only a new name gets written.
                if (!thumFile.exists()) {
                    try {
                        thumFile.createNewFile();
                        Highgui.imwrite(thumFile.getAbsolutePath(), thumMat);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // PICK_FINISH is posted only once the photo has been written.
                android.os.Message msg = android.os.Message.obtain();
                msg.what = PICK_FINISH;
                msg.obj = photoPath;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * 截取示例框内的图像
     *
     * @param nextDirect
     * @param rgba
     */
    private void cutExampleBitmap(int nextDirect, Mat rgba) {
        // Produces the guide strip from the opposite edge of the previous photo: direction 1 takes
        // the left 33% (the guide is placed on the right), and direction 2 takes the right 33%
        // (the guide is placed on the left). imageMatBehind keeps the BGR strip that hist()
        // compares, and exampleImage holds the RGB_565 bitmap shown in the overlay.
        Imgproc.cvtColor(rgba, exampleMBgr, Imgproc.COLOR_RGBA2BGR, 3);
        int rw = (int) (exampleMBgr.cols() * 0.33);
        Rect rectBehind = null;
        if (nextDirect == 1) {
            rectBehind = new Rect(0, 0, rw, exampleMBgr.rows());
        } else if (nextDirect == 2) {
            rectBehind = new Rect(exampleMBgr.cols() - rw, 0, rw, exampleMBgr.rows());
        }

        imageMatBehind = new Mat(exampleMBgr, rectBehind);
        Imgproc.cvtColor(imageMatBehind, imageMatBehind, Imgproc.COLOR_RGBA2BGR, 3);
        exampleImage = Bitmap.createBitmap(imageMatBehind.cols(), imageMatBehind.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(imageMatBehind, exampleImage);
    }

    /**
     * hist
     */
    private void hist() {
        // The comparison runs on a new thread so the camera thread is not held up. It reads
        // imageMatBehind and imageMatFront as they are when it runs and posts only the score.
        new Thread(new Runnable() {
            @Override
            public void run() {
                double target = HistUtils.comPareHist(imageMatBehind, imageMatFront);
                android.os.Message msg = android.os.Message.obtain();
                msg.what = AUTO_MATE_RESULT;
                msg.obj = target;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initDebug loads the bundled OpenCV, so the success callback is invoked directly and no
        // loader service connection is made.
        if (OpenCVLoader.initDebug(this)) {
            Log.d("---------------", "openCV库加载完成，你可以愉快的玩耍了");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops frame delivery while paused; onResume enables it again through mLoaderCallback.
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    /**
     * Registers this activity for accelerometer events at normal rate; onDestroy unregisters it.
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null && sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @OnClick({R.id.bt_exit_camera, R.id.bt_cv_exit, R.id.bt_cv_pick, R.id.bt_cv_finish, R.id.tv_img_finish, R.id.tv_img_continue, R.id.tv_img_replay})
    public void onClick(View view) {
        switch (view.getId()) {
            // Back from the camera returns RESULT_OK with no "resultPhotos" extra.
            case R.id.bt_exit_camera:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.bt_cv_exit:
                // With photos taken, finishing waits for the dialog's confirming callback and sets
                // no result; with none it finishes at once.
                if (photos.size() > 0) {
                    showHintDialog(new DialogClickLinear() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void defineClick() {
                            finish();
                        }
                    }, getString(R.string.text_daltevia_hint),
                            "你本次拍摄了" + photos.size() + "张照片,确定放弃退出吗", "继续拍摄", "退出", false);
                } else {
                    finish();
                }
                break;
            case R.id.bt_cv_finish:
                showOptionPopup(ivCvFinish);
                break;
            case R.id.bt_cv_pick:
                // Shooting is refused while the last histogram score was 0.5 or lower; otherwise
                // the next camera frame performs the capture.
                if (!histMate) {
                    toast("请左右移动，使示例框内图像重合，当示例框变为绿色,就可以拍照啦!");
                } else {
                    synchronized (this) { isProcess = 1; }
                }
                break;
            case R.id.tv_img_finish:
                // Two or more photos go to stitching; zero or one path is returned directly as
                // "resultPhotos".
                if (photos.size() > 1) {
                    finishPick();
                } else {
                    Intent backIntent = new Intent();
                    backIntent.putStringArrayListExtra("resultPhotos", photos);
                    setResult(RESULT_OK, backIntent);
                    finish();
                }

                break;
            case R.id.tv_img_continue:

                imgOperateLayout.setVisibility(View.GONE);
                photoBrowser.setVisibility(View.GONE);
                mOpenCvCameraView.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.VISIBLE);
                // After the first photo the user still has to pick a direction, and the dialog
                // starts matching. Later shots reuse the guide strip refreshed at the last capture
                // and restart matching at once.
                if (photos.size() == 1) {
                    showSelectNextDirectDialog("file://" + photos.get(0), false);
                } else {
                    flExampleLayout.setVisibility(View.VISIBLE);
                    ivExamplePhoto.setImageBitmap(exampleImage);
                    ivExamplePhoto.setAlpha((float) 0.77);
                    isProcess = 3;
                }
                System.gc();
                break;
            case R.id.tv_img_replay:
                imgOperateLayout.setVisibility(View.GONE);
                photoBrowser.setVisibility(View.GONE);
                mOpenCvCameraView.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.VISIBLE);
                // Replay discards all paths and stops the matching loop by removing the pending
                // AUTO_MATE and AUTO_MATE_RESULT messages. histMate is reset so the new first shot
                // is allowed.
                photos.clear();
                histMate = true;
                handler.removeMessages(AUTO_MATE);
                handler.removeMessages(AUTO_MATE_RESULT);
                isProcess = 4;
                flExampleLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // SensorManager.DATA_X, DATA_Y and DATA_Z index the three accelerometer axes in values.
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];
        // The level only updates while more than 5 m/s² of the roughly 9.81 m/s² gravity lies
        // along the y axis, meaning the phone is held mostly upright. Otherwise deviceIsBalance
        // keeps its last value.
        if (y > 5) {
            hBalanceView.updateBubble(z, x);
            if (hBalanceView.isHorizontal()) {
                if (hBalanceView.isVertical()) {
                    deviceIsBalance = true;
                    if (photos.size() < 1) {
                    }
                } else {
                    deviceIsBalance = false;
                }
            } else {
                deviceIsBalance = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks and the level's thread before dropping the Mats, so neither can
        // touch the buffers afterwards.
        if (sensorManager != null) sensorManager.unregisterListener(this);
        if (hBalanceView != null) hBalanceView.colseThread();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();

        imageMatBehind = null;
        imageMatFront = null;
        mRgbaF = null;
        mRgbaT = null;
        rgba = null;
        mResultRgb = null;
        exampleMBgr = null;
        if (exampleImage != null && !exampleImage.isRecycled()) {
            exampleImage.recycle();
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK is handled; its "panophotoDir" is appended to
        // panoPhotos and returned as "resultPhotos".
        if (resultCode == RESULT_OK && requestCode == 1000) {
            String panoPhotoDir = data.getStringExtra("panophotoDir");
            panoPhotos.add(panoPhotoDir);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("resultPhotos", panoPhotos);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_OK with an empty intent and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Implemented in the "stitcher" library loaded by mLoaderCallback, so it may only be called
     * after onResume has run. It receives the input Mats, their count and the native address of
     * the output Mat, which it fills in place.
     */
    public native int StitchPanorama(Object[] addrs, int imgCount, long imgout);

    private void showOpenCvCameraTips(View view, String title, String content, String goNextText) {
        // The counter goes up before the tip is built, so after showing tip n, currTipsIndex
        // equals n.
        currTipsIndex++;
        new ShowTipsBuilder(this)
                .setTarget(view)
                .setTitle(title)
                .setDescription(content)
                .setDelay(500)
                .setBackgroundAlpha(68)
                .setCircleColor(Color.parseColor("#00a3ff"))
                .setCloseButtonColor(Color.parseColor("#00000000"))
                .setCloseButtonTextColor(Color.WHITE)
                .setButtonText(goNextText)
                .setCallback(this) //This is the ShowTipsViewInterface interface to listen for the button press
                .build();
    }

    @Override
    public void gotItClicked(){
        // Each "next" press shows the following tip. Indices 3 and 6 show no tip here because they
        // wait for the user to tap the highlighted shoot button, which clickHighView handles.
        if(currTipsIndex == 1){
            showOpenCvCameraTips(mOpenCvCameraView,"请根据中间的水平仪，将手机拿正","","下一步>>");
        }else if(currTipsIndex == 2){
            showOpenCvCameraTips(ivCvPick,"点击拍照","拍摄第一张照片","");
        }else if(currTipsIndex == 3){

        }else if(currTipsIndex == 4){
            showOpenCvCameraTips(flExampleLayout,"对准黄色框里面图像，使黄色框变绿色框","","下一步>>");
        }else if(currTipsIndex == 5){
            showOpenCvCameraTips(ivCvPick,"点击拍照","拍摄第二张照片","");
        }else if(currTipsIndex == 6){

        }else if(currTipsIndex == 7){
            showOpenCvCameraTips(ivCvFinish,"当整个货架都拍摄完毕，就可以点击这个对勾啦","(就是这么简单！)","");
        }else if(currTipsIndex == -1){

        }
    }

    @Override
    public void clickHighView(){
        // At 3 or 6 a tap captures only when the device is level and the overlap matches.
        // Otherwise the index is set back by one so the re-shown tip raises it to the same value:
        // for example 3 becomes 2, and showing the tip makes it 3 again.
        if(currTipsIndex == 3){
            if(deviceIsBalance && histMate){
                synchronized (this) { isProcess = 1; }
            }else {
                currTipsIndex = 2;
                showOpenCvCameraTips(ivCvPick,"点击拍照","拍摄第一张照片","");
                toast("请查看上方提示!");
            }
        }else if(currTipsIndex == 6){
            if(deviceIsBalance && histMate){
                synchronized (this) { isProcess = 1; }
            }else{
                currTipsIndex = 5;
                showOpenCvCameraTips(ivCvPick,"点击拍照","拍摄第二张照片","");
                toast("请查看上方提示!");
            }
        }else if(currTipsIndex == 8){
            // At the last step the first-use flag is stored as false before the closing dialog, so
            // the tutorial is recorded as done whichever button is pressed.
            SliceApp.PREF.putBoolean("isFirstUseOpenCvCamera", false);
            showHintDialog(new DialogClickLinear() {
                               @Override
                               public void cancelClick() {
                               }

                               @Override
                               public void defineClick() {
                                   finish();
                               }
                           }, getString(R.string.text_daltevia_hint),
                    "教程结束了，需要保留干才拍摄的2张拍照吗", "保留,继续拍摄", "关闭，重新开始", false);
        }
    }

    /**
     * finishPick
     */
    private void finishPick() {
        // Stitching starts only from the dialog's confirming callback. The work runs on the Rx
        // computation scheduler, and both outcomes dismiss the progress dialog on the main thread.
        if (photos.size() > 0) {
            showHintDialog(new DialogClickLinear() {
                               @Override
                               public void cancelClick() {

                               }

                               @Override
                               public void defineClick() {
                                   showProgressDialog();
                                   // createPanorama finishes the activity itself on success. A
                                   // failure, including its wrapped IOException, reaches onError
                                   // and shows a toast.
                                   Observable.create(subscriber -> {
                                       try {
                                           createPanorama(StitchingActivity.this.photos);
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
                                                          public void call(Object obj) {
                                                              dismissProgressDialog();
                                                              Log.d("----------------", "拼接完成");
                                                          }
                                                      },
                                                   throwable -> {
                                                       dismissProgressDialog();
                                                       toast("图片拼接失败，请重新拍摄");
                                                   });
                               }
                           }, getString(R.string.text_daltevia_hint),
                    "你本次拍摄了" + photos.size() + "张照片,确认完成或继续拍摄", "继续拍摄", "确认完成", false);
        } else {
            finish();
        }
    }

    /**
     * Builds a simple side-by-side panorama on a Canvas. The first photo is kept whole, and every
     * later photo loses its left 33% and is drawn to the right of the previous one, 2% of the
     * height lower. The result is saved in the external storage root as <millis>pano.jpg.
     */
    private void stitcherPhotos(ArrayList<String> photos) {
        int width = 0, height = 0;
        int firstWidth = 0;
        Bitmap bitmap;
        // For three 720-wide photos, width = 720, then (int)(720 + 482.4) = 1202, then (int)(1202
        // + 482.4) = 1684. height ends as the last photo's height.
        for (int i = 0; i < photos.size(); i++) {
            bitmap = BitmapFactory
                    .decodeFile(photos.get(i));
            height = bitmap.getHeight();
            if (i == 0) {
                width += bitmap.getWidth();
                firstWidth = width;
            } else {
                width = (int) (width + bitmap.getWidth() * 0.67);

            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap bit;
        for (int i = 0; i < photos.size(); i++) {
            bitmap = BitmapFactory
                    .decodeFile(photos.get(i));
            if (i == 0) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                bit = ImageCropWithRect(bitmap, 0.33f);
                // Cropped photos are placed one after another: for 720-wide shots each crop is 482
                // wide, so photo 1 starts at x = 720 and photo 2 at x = 1202.
                canvas.drawBitmap(bit, firstWidth + bit.getWidth() * (i - 1),
                        (float) (height * 0.02), null);
            }
        }
        try {
            ImageUtil.saveBitmapToPath(Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + "pano.jpg", newBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cut imgage
     *
     * @param bitmap
     * @param scale
     * @return
     */
    public static Bitmap ImageCropWithRect(Bitmap bitmap, float scale) {
        // Keeps the right (1 - scale) part of the bitmap at full height; for width 1000 and scale
        // 0.33 that is x = 330 and width 670. A null bitmap gives null.
        Bitmap bmp = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int nw = (int) (w - w * scale);
            int nh = h;
            bmp = Bitmap.createBitmap(bitmap, (int) (w * scale), 0, nw, nh, null, false);
            // The source is recycled only when a distinct bitmap came back, so a crop that
            // returned the same object stays usable.
            if (bitmap != null && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bmp;
    }

    /**
     * Holds the native Mats passed to StitchPanorama; releaseMats frees their native memory before
     * and after each stitch.
     */
    ArrayList<Mat> matList = new ArrayList<Mat>();

    private void releaseMats() {
        for (Mat m : matList) {
            m.release();
        }
        matList.clear();
    }

    /**
     * Decodes every path into a Mat, stitches the Mats natively, saves the result as
     * resultDir/Photo/pano_<millis>.jpeg and finishes with it as "resultPhotos". It runs on the
     * computation thread started by finishPick.
     */
    final void createPanorama(ArrayList<String> photos) {
        releaseMats();
        for (int i = 0; i < photos.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(photos.get(i));
            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Imgproc.resize(mat, mat, new Size(mat.rows(), mat.cols()));
            Utils.bitmapToMat(bitmap, mat);
            // Converts the 4-channel RGBA from bitmapToMat into 3-channel data with red and blue
            // swapped, which is the BGR order OpenCV code works in.
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
            matList.add(mat);
        }
        Mat srcRes = new Mat();
        Log.d("---------------", "array:" + matList.toArray() + "-------size:" + matList.size() + "-----pash:" + srcRes.getNativeObjAddr());
        // The input Mats are released right after the call, so the native side must not keep
        // references to them once it returns.
        int success = StitchPanorama(matList.toArray(), matList.size(), srcRes.getNativeObjAddr());
        releaseMats();
        if (success == 0) {
            Log.d("---------------", "为0");
        }
        // The BGR result is turned back into RGBA because matToBitmap fills an ARGB_8888 bitmap
        // from it.
        Imgproc.cvtColor(srcRes, srcRes, Imgproc.COLOR_BGR2RGBA);
        Bitmap bitmap = Bitmap.createBitmap(srcRes.cols(), srcRes.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(srcRes, bitmap);
        Log.d("-----------------", "返回图像");
        String panoramaPicDir = resultDir + File.separator + "Photo" + File.separator + "pano_" + System.currentTimeMillis() + ".jpeg";
        try {
            ImageUtil.saveBitmapToPath(panoramaPicDir, bitmap);
            panoPhotos.add(panoramaPicDir);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("resultPhotos", panoPhotos);
            setResult(RESULT_OK, intent);
            finish();
        } catch (IOException e) {
            // Rethrown so the Rx error path reports the failed save to the user.
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows a two-option popup above the finish button: option1 returns the unstitched photo
     * paths, and option2 only closes the popup.
     */
    private void showOptionPopup(View v) {
        View conentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_option, null);
        int h = getWindowManager().getDefaultDisplay().getHeight();
        int w = getWindowManager().getDefaultDisplay().getWidth();
        final PopupWindow popupWindow = new PopupWindow(conentView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        // Measuring with unspecified specs gives the popup's natural size before it is shown,
        // which is needed to place it above the anchor.
        conentView.measure(0, 0);
        int popupHeight = conentView.getMeasuredHeight();
        int popupWidth = conentView.getMeasuredWidth();
        TextView option1 = (TextView) conentView.findViewById(R.id.option1);
        TextView option2 = (TextView) conentView.findViewById(R.id.option2);
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("resultPhotos", StitchingActivity.this.photos);
                setResult(RESULT_OK, intent);
                StitchingActivity.this.finish();

            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        int[] location = new int[2];
        // 获得位置 这里的v就是点击后 popupWindow显示的依赖控件
        v.getLocationOnScreen(location);
        // Places the popup's top at the anchor's top minus the popup height plus 20 dp. For an
        // anchor at y = 1500, a 200 px popup and a density of 3, it lands at 1500 - 200 + 60 =
        // 1360.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight + DensityUtil.dip2px(this, 20));
    }

    /**
     * showSelectNextDirectDialog
     */
    public void showSelectNextDirectDialog(String midPhotoPath, boolean isCancellab) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_next_photo_location_select, null);

        ImageView leftDirect = (ImageView) view.findViewById(R.id.left_direct);
        ImageView rightDirect = (ImageView) view.findViewById(R.id.right_direct);
        ImageView midPhoto = (ImageView) view.findViewById(R.id.mid_photo);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        if (midPhotoPath != null && !midPhotoPath.isEmpty()) {
            Glide.with(this).load(midPhotoPath).diskCacheStrategy(DiskCacheStrategy.DATA).into(midPhoto);
        }
        // Right is the default, so selectedDirection is 2 even before a choice is made.
        selectedDirection = 2;
        leftDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDirect.setBackgroundResource(R.drawable.ic_left_sel);
                rightDirect.setBackgroundResource(R.drawable.ic_right_nosel);
                tvLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.INVISIBLE);

                // Choosing left places the guide on the right third of the screen, cut from the
                // left edge of the first photo, and starts matching on the next frame.
                selectedDirection = 1;
                mDialog.dismiss();
                flExampleLayout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(flExampleLayout.getLayoutParams());
                WindowManager wm = getWindowManager();
                int w = wm.getDefaultDisplay().getWidth();
                int h = wm.getDefaultDisplay().getHeight();
                // The overlay is one third of the screen width, matching the 0.33 strips cut from
                // the frames.
                params.width = (int) (w * 0.33);
                params.gravity = Gravity.RIGHT;
                flExampleLayout.setLayoutParams(params);
                cutExampleBitmap(selectedDirection, exampleMat);
                ivExamplePhoto.setImageBitmap(exampleImage);
                ivExamplePhoto.setAlpha((float) 0.77);
                isProcess = 3;
            }
        });
        rightDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftDirect.setBackgroundResource(R.drawable.ic_left_nosel);
                rightDirect.setBackgroundResource(R.drawable.ic_right_sel);
                tvLeft.setVisibility(View.INVISIBLE);
                tvRight.setVisibility(View.VISIBLE);

                // Choosing right mirrors left: the guide sits on the left third, cut from the
                // right edge of the first photo.
                selectedDirection = 2;
                mDialog.dismiss();
                flExampleLayout.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(flExampleLayout.getLayoutParams());
                WindowManager wm = getWindowManager();
                int w = wm.getDefaultDisplay().getWidth();
                int h = wm.getDefaultDisplay().getHeight();
                params.width = (int) (w * 0.33);
                params.gravity = Gravity.LEFT;
                flExampleLayout.setLayoutParams(params);
                cutExampleBitmap(selectedDirection, exampleMat);
                ivExamplePhoto.setImageBitmap(exampleImage);
                ivExamplePhoto.setAlpha((float) 0.77);
                isProcess = 3;
            }
        });
        builer.setView(view);
        builer.setCancelable(isCancellab);
        mDialog = builer.create();
        mDialog.show();
    }
}
