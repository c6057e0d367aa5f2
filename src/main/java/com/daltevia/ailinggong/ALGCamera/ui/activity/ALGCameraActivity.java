/*
 * Runs a full-screen camera that works in either photo or video mode, chosen by the launching
 * intent's "type" extra. Photo mode writes each JPEG briefly to read its EXIF orientation, hands
 * the bytes to processPhoto and collects the accepted paths in list; the back key or the exit
 * button returns that list. Video mode records to one file fixed in onCreate. While recording, a
 * main-thread Handler ticks a mm:ss timer. When recording ends, a JPEG thumbnail is saved and a
 * dialog either deletes the video or returns both paths. The flags mCapturingPicture,
 * mCapturingVideo and isHiddenCamera are shared across click, key and camera callbacks to gate
 * which actions may run.
 */
package com.daltevia.ailinggong.ALGCamera.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.ui.adapter.MyCameraPhotosAdapter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.FileOperateUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ALGCameraActivity extends PickPhotoActivity{
    public static final String     TAG                  = "ALGCameraActivity";
    public static final String     PHOTO_TYPE           = "photo";
    public static final String     VIDEO_TYPE           = "video";
    public static final String     EVIDENCE_REQUEST     = "evidenceRequest";

    /**
     * Filled by ButterKnife.inject in onCreate and nulled by the injector's reset.
     */
    @InjectView(R.id.root_view)
    FrameLayout                      mRootView;
    @InjectView(R.id.camera)
    CameraView                       cameraView;
    @InjectView(R.id.frame_overlay)
    FrameLayout                      mOvrtlay;

    @InjectView(R.id.btn_shutter_camera)
    TextView                         mCameraShutterButton;

    @InjectView(R.id.btn_shutter_record)
    TextView                         mRecordShutterButton;

    @InjectView(R.id.video_time)
    TextView                         mVideoTime;

    @InjectView(R.id.btn_flash_mode)
    ImageView                        mFlashView;

    @InjectView(R.id.btn_switch_camera)
    ImageView                        mSwitchCameraView;

    @InjectView(R.id.btn_other_setting)
    TextView                         mSettingView;

    @InjectView(R.id.camera_header_bar)
    View                             mHeaderBar;

    @InjectView(R.id.my_camera_photos)
    RecyclerView myCameraPhptos;

    @InjectView(R.id.tv_mycamera_hint)
    TextView tvMyCameraHint;

    /**
     * Created only in photo mode by initWidgets. Video mode never uses it.
     */
    MyCameraPhotosAdapter            myCameraPhotosAdapter;
    private Handler                  mHandler;
    /**
     * Formats elapsed milliseconds as minutes and seconds for the recording timer.
     */
    private SimpleDateFormat         mTimeFormat;

    /**
     * Set once in onCreate. Every recording made in this activity writes to this same path.
     */
    private String                   mRecordPath;
    private File                     mVideoFile           = null;
    private long                     mRecordStartTime;
    public static final String       PHOTO_DIR            = "cache_dir";
    public static final String       TEMP_VIDEO_PHOTO_KEY = "thumbnailPath";
    public static final String       TEMP_VIDEO_KEY       = "videoPath";

    /**
     * Set while a picture request is in flight and cleared first thing in onPicture. It blocks a
     * second capture and a camera switch until the camera returns the image.
     */
    private boolean                  mCapturingPicture;
    private boolean                  mCapturingVideo;

    private EvidenceRequest          evidenceRequest;

    /**
     * Overlay mode: the overlay covers the preview, the on-screen shutter is ignored, volume-down
     * takes photos and volume-up leaves the mode.
     */
    private boolean                  isHiddenCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_algcamera);
        ButterKnife.inject(this);

        // Video mode reads this without a null check (quality, minimum duration), so launches of
        // video mode must supply it.
        evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra(EVIDENCE_REQUEST);

         // The "type" extra must be present. VIDEO_TYPE selects video and any other value selects
         // picture mode.
         if (getIntent().getStringExtra("type").equals(VIDEO_TYPE)) {
             cameraView.setSessionType(SessionType.VIDEO);
             // Quality "1" maps to the lowest preset and "3" to the highest. A null or any other
             // value falls back to at most 480p.
             if(evidenceRequest.getQuality()!=null&&evidenceRequest.getQuality().equals("1"))
             {
                 cameraView.setVideoQuality(VideoQuality.LOWEST);
             }else if(evidenceRequest.getQuality()!=null&&evidenceRequest.getQuality().equals("3"))
             {
                 cameraView.setVideoQuality(VideoQuality.HIGHEST);
             }else
             {
                 cameraView.setVideoQuality(VideoQuality.MAX_480P);
             }
             mHeaderBar.setVisibility(View.GONE);
             mCameraShutterButton.setVisibility(View.GONE);
             mRecordShutterButton.setVisibility(View.VISIBLE);
         } else {
             MobclickAgent.onEvent(ALGCameraActivity.this,"um_function_slicejbos_camera");
            cameraView.setSessionType(SessionType.PICTURE);
             tvMyCameraHint.setVisibility(View.VISIBLE);
             mCameraShutterButton.setVisibility(View.VISIBLE);
             mRecordShutterButton.setVisibility(View.GONE);
             initWidgets();
        }

        // Each camera overwrites the switch button's visibility. The button therefore ends up
        // visible only when the last camera enumerated faces front.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mSwitchCameraView.setVisibility(View.VISIBLE);
            } else {
                mSwitchCameraView.setVisibility(View.GONE);
            }
        }

        // Camera callbacks arrive through this listener and are forwarded to the private handlers
        // below.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                onOpened();
            }

            @Override
            public void onPictureTaken(byte[] jpeg) {
                onPicture(jpeg);
            }

            @Override
            public void onVideoTaken(File video) {
                onVideo(video);
            }
        });

        //设置视频存储路径

        String resultDir = getIntent().getStringExtra("dir");
        // The recording folder depends on the "dir" extra and is created if missing, so the
        // recorder can write into it.
        String path = FileOperateUtil.getFolderPath(this, 3, resultDir);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        try {
            // The file name is built once here. If building it throws, mRecordPath stays null, and
            // onVideo then skips the thumbnail and the save dialog.
            String name = "video" + FileOperateUtil.createFileNmae(".mp4");
            mRecordPath = path + File.separator + name;
            mVideoFile = new File(mRecordPath);
        } catch (Exception e) {
            e.getStackTrace();
            umengCustomErrorLog("拍摄视频创建video文件报错" + "userid=" + BizLogic.getCurrentUser().userid + "error:" + e.getMessage());
        }

        // Created on the UI thread, so the timer runnable posted to it updates views on that
        // thread.
        mHandler = new Handler();
        mTimeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    }

    /**
     * The camera preview is started and stopped with the activity's visible lifecycle and released
     * in onDestroy.
     */
    @Override protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    private void initWidgets(){
        // Shows the thumbnails of accepted photos as a horizontal strip.
        myCameraPhptos.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        myCameraPhotosAdapter = new MyCameraPhotosAdapter();
        myCameraPhptos.setAdapter(myCameraPhotosAdapter);
    }
    /**
     * Native paths of photos accepted in this session, returned as "resultPhotos" on exit.
     */
    ArrayList<String> list = new ArrayList<>();

    @OnClick({R.id.bt_exit_camera, R.id.btn_shutter_record, R.id.btn_shutter_camera, R.id.btn_other_setting, R.id.btn_switch_camera, R.id.btn_flash_mode}) public void OnClick(View v) {
        switch (v.getId()) {
            // Returns whatever photos were accepted so far. An empty list still comes back with
            // RESULT_OK.
            case R.id.bt_exit_camera:
                Intent intent=new Intent();
                intent.putStringArrayListExtra("resultPhotos", list);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.btn_shutter_record:
                // The record button toggles: the first press starts recording and the next press
                // asks to stop.
                if (!mCapturingVideo) {
                    captureVideo();
                }else{
                    clickStopRecord();
                }
                break;
            case R.id.btn_shutter_camera:
                // In overlay mode the on-screen shutter does nothing; photos are taken with
                // volume-down instead.
                if(!isHiddenCamera) {
                    capturePhoto();
                }
                break;
            case R.id.btn_other_setting:
                MobclickAgent.onEvent(ALGCameraActivity.this,"um_function_candid");
                // Turns overlay mode on. Only a volume-up key press turns it off again.
                isHiddenCamera = true;
                mOvrtlay.setVisibility(View.VISIBLE);
                toast("遮挡偷拍模式已开启！音量上键可开关遮挡，音量下键可点击拍照哦！");
                break;
            case R.id.btn_switch_camera:
                toggleCamera();
                break;
            case R.id.btn_flash_mode:
                // Cycles ON → OFF → AUTO → TORCH → ON, updating the icon to match. Any other flash
                // mode is left as is.
                if (cameraView.getFlash() == Flash.ON) {
                    cameraView.setFlash(Flash.OFF);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (cameraView.getFlash() == Flash.OFF) {
                    cameraView.setFlash(Flash.AUTO);
                    mFlashView.setImageResource(R.drawable.btn_flash_auto);
                } else if (cameraView.getFlash() == Flash.AUTO) {
                    cameraView.setFlash(Flash.TORCH);
                    mFlashView.setImageResource(R.drawable.btn_flash_torch);
                } else if (cameraView.getFlash() == Flash.TORCH) {
                    cameraView.setFlash(Flash.ON);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                }
                break;
        }
    }

    /**
     * Ignores presses while a picture is still being processed, so one tap yields at most one
     * image.
     */
    private void capturePhoto() {
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        cameraView.capturePicture();
    }

    private void captureVideo() {
        // With a minimum duration set, recording starts only after the user confirms the dialog
        // stating that minimum. With zero, it starts at once.
        if(evidenceRequest.getVideoDuration()!=0) {
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {
                    cameraView.startCapturingVideo(mVideoFile);
                    mRecordShutterButton.setBackgroundResource(R.drawable.btn_shutter_recording);
                    mCapturingVideo = true;
                    mRecordStartTime = SystemClock.uptimeMillis();
                    mVideoTime.setVisibility(View.VISIBLE);
                    mVideoTime.setText("00:00");
                    // The text view is the token for this post. The first tick comes one second
                    // after recording starts.
                    mHandler.postAtTime(recordRunnable, mVideoTime, SystemClock.uptimeMillis() + 1000);
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "这个视屏至少需要录制"+ DateUtil.castMinut(evidenceRequest.getVideoDuration()), "我知道了",false);
        }else {
            cameraView.startCapturingVideo(mVideoFile);
            mRecordShutterButton.setBackgroundResource(R.drawable.btn_shutter_recording);
            mCapturingVideo = true;
            mRecordStartTime = SystemClock.uptimeMillis();
            mVideoTime.setVisibility(View.VISIBLE);
            mVideoTime.setText("00:00");
            mHandler.postAtTime(recordRunnable, mVideoTime, SystemClock.uptimeMillis() + 1000);
        }
    }

    private void toggleCamera() {
        if (mCapturingPicture) return;
        cameraView.toggleFacing();
    }

    /**
     * Repeats every second while the camera reports it is recording. Once recording stops, it
     * hides the timer and does not repost itself. Example: 75,000 ms elapsed shows "01:15".
     */
    Runnable recordRunnable = new Runnable() {
        @Override public void run() {
            if (!cameraView.isCapturingVideo()) {
                mVideoTime.setVisibility(View.GONE);
                return;
            }
            long recordTime = SystemClock.uptimeMillis() - mRecordStartTime;
            mVideoTime.setText(mTimeFormat.format(new Date(recordTime)));
            mHandler.postAtTime(this, mVideoTime, SystemClock.uptimeMillis() + 1000);
        }
    };

    private void onOpened() {
    }

    private void onPicture(byte[] jpeg) {
        mCapturingPicture = false;
        // The JPEG goes to a temporary file only so that ExifInterface can read its orientation.
        // The file is deleted right after the read.
        final String imgName = AppConfig.TEMP_CACHE_DIR + "/" + FileOperateUtil.createFileNmae(".jpeg");
        File f = new File(imgName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(jpeg);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 if the write or the EXIF read fails. Otherwise it holds the EXIF orientation
        // code, which defaults to normal when the tag is absent.
        int orientation=0;
        try {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);//获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
            Log.e("-----------------", "orientation" + orientation);
            FileUtil.deleteFile(f.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Photos are processed only when the PHOTO_DIR extra is non-blank. Otherwise the captured
        // bytes are dropped.
        if (StringUtil.isNotBlank(getIntent().getStringExtra(PHOTO_DIR))) {
            processPhoto(jpeg,new OnImageProcessedListener() {
                @Override
                public void onImageProcessed(Photo p) {
                    myCameraPhptos.setVisibility(View.VISIBLE);
                    // A clarity result of 0 accepts the photo: its thumbnail is added to the strip
                    // and its path to list. A result of 1 shows the not-clear dialog, whose
                    // choices take no action here.
                    if(p.getIsClarity()==0){
                        toast("保存成功");
                        myCameraPhotosAdapter.addPath(p.getNativeThumbnailPath());
                        list.add(p.getNativePhotoPath());
                        // The scroll to the newest thumbnail is delayed 400 ms and posted back to
                        // the main thread, and errors are ignored.
                        Observable.timer(400L, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong ->myCameraPhptos.scrollToPosition(myCameraPhotosAdapter.getItemCount()-1), e -> {});
                    }else if(p.getIsClarity()==1){
                        showPhotoNotLimpid(new OnIsAgainPickPhoto() {
                            @Override
                            public void cancelPick() {

                            }

                            @Override
                            public void definePick() {
                            }
                        }, p.getNativePhotoPath());
                    }
                }
            },evidenceRequest,orientation,isHiddenCamera);
        }
    }

    /**
     * The mCapturingVideo flag is cleared first, so the record button starts a new recording next
     * time even if no thumbnail can be made.
     */
    private void onVideo(File video) {
        mCapturingVideo = false;


        if (mRecordPath != null) {
            Bitmap thumbnail = getVideoThumbnail(mRecordPath);
            if (thumbnail != null) {
                String mThumbnailFolder = FileOperateUtil.getFolderPath(this, 2, getIntent().getStringExtra("dir"));
                File dir = new File(mThumbnailFolder);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                final File mRecordFile = new File(mRecordPath);
                // The thumbnail takes the video's file name with "mp4" replaced by "jpg", for
                // example videoX.mp4 becomes videoX.jpg, saved in the folder for "dir".
                final File mThumbnailFile = new File(dir + File.separator + mRecordFile.getName().replace("mp4", "jpg"));

                BufferedOutputStream bufferos;
                try {
                    bufferos = new BufferedOutputStream(new FileOutputStream(mThumbnailFile));
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bufferos);
                    bufferos.flush();
                    bufferos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String currThumbnailPath = mThumbnailFile.getAbsolutePath();

                // Delete removes the recorded file and keeps the activity open. Save returns the
                // thumbnail and video paths with RESULT_OK and finishes.
                showHintDialog(new DialogClickLinear() {
                    @Override public void cancelClick() {
                        if (FileOperateUtil.deleteVideoFile(mRecordPath, ALGCameraActivity.this)) {
                            Toast.makeText(ALGCameraActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override public void defineClick() {
                        Toast.makeText(ALGCameraActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra(TEMP_VIDEO_PHOTO_KEY,currThumbnailPath);
                        intent.putExtra(TEMP_VIDEO_KEY,mRecordPath);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "你需要保存刚才录制的视频吗", "删除", "保存",false);
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back does the same as the exit button: it returns the collected photo paths instead
            // of cancelling.
            case KeyEvent.KEYCODE_BACK:
                Intent intent=new Intent();
                intent.putStringArrayListExtra("resultPhotos", list);
                setResult(RESULT_OK, intent);
                this.finish();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // In overlay mode the volume-down press is consumed and tracked, so the system
                // volume does not change, and its first press takes a photo.
                if(isHiddenCamera){
                    if (event.getAction() == KeyEvent.ACTION_DOWN){
                        event.startTracking();
                        if(event.getRepeatCount()==0) {
                            capturePhoto();
                            return true;
                        }
                    }
                    // Repeats from holding the key, and its up event, are consumed without taking
                    // more photos.
                    return true;
                }
                break;
            // Volume-up only leaves overlay mode. Outside overlay mode both volume keys fall
            // through to the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(isHiddenCamera) {
                    mOvrtlay.setVisibility(View.GONE);
                    isHiddenCamera = false;
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both volume key releases are always consumed, even outside overlay mode.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                    return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 获取视频文件截图
     *
     * @param filePath 视频文件的路径
     * @return Bitmap 返回获取的Bitmap
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // A negative time lets the retriever return any frame it considers representative.
            // Failures leave bitmap null, and the retriever is released in every case.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (bitmap == null) return null;

        int widthOrg = bitmap.getWidth();
        int hideghtOrg = bitmap.getHeight();
        Log.i("ALGCameraActivity", "bitmap:" +widthOrg+" "+hideghtOrg);
        int parentW = cameraView.getWidth();
        int parentH = cameraView.getHeight();
        Log.i("ALGCameraActivity", "parent:" +parentW+" "+parentH);
        // The smaller of the two ratios fits the preview's aspect ratio inside the frame. Example:
        // a 1280×720 frame with a 1080×1920 preview gives min(1.185, 0.375) = 0.375, so the result
        // is 405×720. The whole frame is resized to that, not cropped.
        float scale = Math.min((float) widthOrg / (float) parentW, (float) hideghtOrg / (float) parentH);
        Log.i("ALGCameraActivity", "" + scale);
        // 比例计算
        int w = Math.round((float) parentW * scale);
        int h = Math.round((float) parentH * scale);
        Log.i("ALGCameraActivity", "parent:" +w+" "+h);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return bitmap;
    }

    /**
     * With a minimum duration, stopping is refused until enough whole seconds have passed.
     * Example: a 60 s minimum with 45 s elapsed shows a dialog for the remaining 15 s and keeps
     * recording.
     */
    private void clickStopRecord(){
        if(evidenceRequest.getVideoDuration()!=0) {
            long recordTimeS = (SystemClock.uptimeMillis() - mRecordStartTime)/1000;
             if(evidenceRequest.getVideoDuration()>recordTimeS){
                 showHintDialog(new DialogDefineClick() {
                     @Override
                     public void defineClick() {
                     }
                 }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "你还差"+DateUtil.castMinut(evidenceRequest.getVideoDuration()-recordTimeS)+"才能结束哦", "我知道了",false);

             }else{
                 cameraView.stopCapturingVideo();
             }
        }else{
            cameraView.stopCapturingVideo();
        }
    }
}
