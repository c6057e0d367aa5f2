/*
 * Runs a full-screen camera screen in one of two modes, chosen by the intent's "type" extra. Video
 * mode returns the recorded file and thumbnail paths, and photo mode lets the user take, retake
 * and confirm several pictures and returns their saved paths as a list. Photo capture is two-step:
 * the shutter calls takePicture, onTakePictureEnd stores the JPEG bytes and camera, then confirm
 * decodes, downsamples and writes them on a background thread before the UI resets for the next
 * shot. isPick, pickResult and camera carry state between these steps, and camera-open errors end
 * the activity with a custom result code.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.linj.FileOperateUtil;
import com.linj.album.view.FilterImageView;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.adapter.MyCameraPhotosAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.ImageUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//自定义相机
public class MyCameraActivity extends BaseActivity implements CameraContainer.TakePictureListener, CameraView.TaskRecordEndListener, CameraView.DalteviaCameraExecptionLinstener {
   /**
    * Adds space pixels above each child except the one at adapter position 0; for example, with
    * space=10, item 0 stays flush and items 1, 2, … get top=10.
    */
   public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
       private  int space;
       public SpaceItemDecoration(int space){
           this.space=space;
       }

       @Override
       public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
           if(parent.getChildPosition(view)!=0){
               outRect.top=space;
           }
       }
   }

    public static final String VIDEO_TYPE="video";
public static final String PHOTO_TYPE="photo";
    public static final  String TAG ="MyCameraActivity" ;
    public static final String TEMP_VIDEO_KEY = "videoPath";
    public static final String TEMP_VIDEO_PHOTO_KEY = "thumbnailPath";
    public static final String TEMP_PHOTO_KEY = "tempFilePath";
    public static final String PHOTO_DIR = "dirPhoto";
    public static final String PHOTO_QUALITY = "quality";
    /**
     * Result code set by openCameraExecption instead of RESULT_OK, so the caller can tell a camera
     * failure from a normal close.
     */
    public static final int execptionBack = 0x10001;
    @InjectView(R.id.camera_container)
    CameraContainer mContainer;
    @InjectView(R.id.btn_thumbnail)
    FilterImageView mThumbView;
    @InjectView(R.id.btn_shutter_camera)
    TextView mCameraShutterButton;
    @InjectView(R.id.btn_shutter_record)
    TextView mRecordShutterButton;
    @InjectView(R.id.btn_flash_mode)
    ImageView mFlashView;
    @InjectView(R.id.btn_switch_mode)
    ImageButton mSwitchModeButton;
    @InjectView(R.id.btn_switch_camera)
    ImageView mSwitchCameraView;
    @InjectView(R.id.btn_other_setting)
    ImageView mSettingView;
    @InjectView(R.id.videoicon)
    ImageView mVideoIconView;
    @InjectView(R.id.camera_header_bar)
    View mHeaderBar;
    @InjectView(R.id.bt_confirm_photo)
    Button btConfirmPhoto;
    @InjectView(R.id.my_camera_photos)
    RecyclerView myCameraPhptos;
    @InjectView(R.id.tv_mycamera_hint)
    TextView tvMyCameraHint;
    private boolean mIsRecordMode = false;
    private String mSaveRoot = "";
    /**
     * Toggled by the record shutter; it decides whether the next tap starts or stops recording.
     */
    private boolean isRecording = false;
    /**
     * True while the live preview is shown and the shutter takes a picture; false after a shot,
     * when the same button acts as retake.
     */
    boolean isPick=true;
    /**
     * Starts at -1 until onCreate loads the stored angle; onGetPickAngle updates it, and the first
     * confirm persists it.
     */
    private  int rotate=-1;
    MyCameraPhotosAdapter  myCameraPhotosAdapter;
    /**
     * Camera handed over by onTakePictureEnd; used to restart the preview after a retake or a
     * save, and null until the first shot.
     */
    Camera camera;
    String filePath;
    /**
     * Only message code 10001 shows the no-SD-card toast; every message then goes to the default
     * handling.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==10001){
                Toast.makeText(MyCameraActivity.this, SliceApp.CONTEXT.getString(R.string.text_no_sdcard), Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);

        }
    };
    /**
     * JPEG bytes of the last shot awaiting confirmation; null whenever no shot is pending.
     */
    byte[] pickResult;
    /**
     * Paths of confirmed photos, returned as "resultPhotos" by both the exit button and the back
     * key.
     */
    ArrayList<String> list=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        ButterKnife.inject(this);
        mContainer.setDalteviaCameraExecptionListener(this);
        // A missing "type" extra throws here, so callers must always pass it; any value other than
        // VIDEO_TYPE selects photo mode.
        if (getIntent().getStringExtra("type").equals(VIDEO_TYPE)) {
            mHeaderBar.setVisibility(View.GONE);
            // switch the container to video recording mode
            mContainer.switchMode(5);
            mCameraShutterButton.setVisibility(View.GONE);
            mRecordShutterButton.setVisibility(View.VISIBLE);
        } else {
            tvMyCameraHint.setVisibility(View.VISIBLE);
            mCameraShutterButton.setVisibility(View.VISIBLE);
            mRecordShutterButton.setVisibility(View.GONE);
        }
        String videoDir = getIntent().getStringExtra("dir");
        // The "dir" extra tells the container where recordings go, and this activity receives
        // onRecordEnd when one finishes.
        mContainer.setRecordEndListener(this, videoDir);
        rotate=SliceApp.PREF.getInt("rotateAngle",0);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Each camera overwrites the visibility set by the previous one, so the switch button
        // shows only if the last listed camera faces front; with back at 0 and front at 1 it
        // shows, and in the reverse order it hides.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mSwitchCameraView.setVisibility(View.VISIBLE);
            } else {
                mSwitchCameraView.setVisibility(View.GONE);
            }
        }
        initWidgets();
    }
    private  void  initWidgets(){
        // Horizontal strip of confirmed photos; tapping one opens it in ViewImageActivity.
        myCameraPhptos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        myCameraPhotosAdapter=new MyCameraPhotosAdapter();
        myCameraPhptos.setAdapter(myCameraPhotosAdapter);
        myCameraPhotosAdapter.setItemClickListener(new MyCameraPhotosAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String path, int pos) {
                startActivity(ViewImageActivity.getIntent(MyCameraActivity.this,path,true));
            }
        });
    }
    @OnClick({R.id.btn_shutter_camera, R.id.btn_shutter_record, R.id.btn_flash_mode, R.id.btn_other_setting, R.id.btn_switch_camera, R.id.bt_confirm_photo,R.id.bt_exit_camera})
    public void OnClick(View view){
        switch (view.getId()){
            // Returns the confirmed paths with RESULT_OK, the same as the back key.
            case R.id.bt_exit_camera:
                Intent intent=new Intent();
                intent.putStringArrayListExtra("resultPhotos", list);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.btn_shutter_record:
                if (!isRecording) {
                    // startRecord's return value sets isRecording, so a failed start leaves the
                    // button unchanged and the next tap tries again.
                    isRecording = mContainer.startRecord();
                    if (isRecording) {
                        mRecordShutterButton.setBackgroundResource(R.drawable.btn_shutter_recording);
                    }
                } else {
                    stopRecord();
                }
                break;
            case R.id.btn_shutter_camera:
                if (isPick){
                    pickResult = null;
                    isPick=false;
                    // The shutter stays unclickable until onTakePictureEnd re-enables it, so a
                    // second takePicture cannot start while one is in progress.
                    mCameraShutterButton.setClickable(false);
                    mContainer.takePicture(this);
                }else {
                    // Retake: discards the pending bytes, restores the shutter look and restarts
                    // the preview; a RuntimeException from startPreview on a released camera is
                    // only logged.
                    mCameraShutterButton.setText(null);
                    pickResult = null;
                    btConfirmPhoto.setVisibility(View.GONE);
                    mCameraShutterButton.setBackgroundResource(R.drawable.btn_shutter_record);
                    isPick=true;
                    if (camera != null) {
                        try {
                            camera.startPreview();
                        }catch (RuntimeException e){
                            Logger.d("daltevia","Method called after release");
                        }
                        mContainer.aginPick();
                    }
                    mSwitchCameraView.setVisibility(View.VISIBLE);
                    mFlashView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_confirm_photo:
                    showProgressDialog();
                    btConfirmPhoto.setEnabled(false);
                    btConfirmPhoto.setVisibility(View.GONE);
                    // 9 serves as the "nothing stored" default, so the angle is written only on
                    // the first confirm and later confirms keep the stored value.
                    if (SliceApp.PREF.getInt("rotateAngle",9)==9) {
                        SliceApp.PREF.putInt("rotateAngle", rotate);
                    }
                    // Without a PHOTO_DIR extra nothing is saved; only the dialog is dismissed.
                    if (StringUtil.isNotBlank(getIntent().getStringExtra(PHOTO_DIR))) {
                        final String photoQuality = getIntent().getStringExtra(PHOTO_QUALITY);
                        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                            try {
                                // Target is <dir>/Photo/<current millis>.jpg; filePath is a field
                                // so the main-thread success handler can read it.
                                filePath = getIntent().getStringExtra(PHOTO_DIR) + File.separator + "Photo" + File.separator + System.currentTimeMillis() + ".jpg";//保存照
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // A bounds-only decode fills outWidth and outHeight without
                                // allocating pixels, and calculateInSampleSize reads those values.
                                opts.inJustDecodeBounds = true;
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                BitmapFactory.decodeByteArray(pickResult, 0, pickResult.length, opts);
                                // Quality "1" targets 300×300 and "3" targets 480×480; any other
                                // value, including a missing one, targets 600×600.
                                if (StringUtil.isNotBlank(photoQuality)&&photoQuality.equals("1")) {
                                    opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 300, 300);
                                } else if (StringUtil.isNotBlank(photoQuality)&&photoQuality.equals("3")) {
                                    opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 480, 480);
                                }else{
                                    opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 600, 600);
                                }
                                // Second decode, this time producing pixels at the chosen sample
                                // size.
                                opts.inJustDecodeBounds = false;
                                Bitmap source = BitmapFactory.decodeByteArray(pickResult, 0, pickResult.length, opts);
                                OutputStream os = new FileOutputStream(new File(filePath));
                                source.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                ((FileOutputStream) os).close();

                                if (!source.isRecycled()) {
                                    source.recycle();
                                    System.gc();
                                }
                                // The emitted value is ignored; onNext only signals that the file
                                // was written.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                subscriber.onError(e);
                            }
                        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(ignored -> {
                            progressDialog.dismiss();
                            toast("保存成功");
                            myCameraPhptos.setVisibility(View.VISIBLE);
                            myCameraPhotosAdapter.addPath(filePath);
                            // Scrolls to the new last item after a 400 ms delay; errors from the
                            // timer are ignored.
                            Observable.timer(400, TimeUnit.MILLISECONDS,Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                                myCameraPhptos.scrollToPosition(myCameraPhotosAdapter.getItemCount() - 1);
                            }, throwable -> {
                            });
                            // The path is recorded for the result only after a successful write;
                            // the UI then goes back to live-preview state, as with a retake.
                            list.add(filePath);
                            pickResult = null;
                            btConfirmPhoto.setVisibility(View.GONE);
                            mCameraShutterButton.setBackgroundResource(R.drawable.btn_shutter_record);
                            mCameraShutterButton.setText(null);
                            isPick=true;
                            if (camera != null) {
                                camera.startPreview();
                                mContainer.aginPick();
                            }
                            mSwitchCameraView.setVisibility(View.VISIBLE);
                            mFlashView.setVisibility(View.VISIBLE);
                        }, e -> {
                            progressDialog.dismiss();
                            // On failure the message shows the exception, and the confirm button
                            // stays hidden and disabled until the next shot.
                            toast(SliceApp.CONTEXT.getString(R.string.text_image_fail) + e);
                        });} else {
                            progressDialog.dismiss();
                        }
                break;
            case R.id.btn_switch_camera:
                mContainer.switchCamera();
                break;
            case R.id.btn_flash_mode:
                // Cycles ON → OFF → AUTO → TORCH → ON, and the icon follows the new mode.
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.drawable.btn_flash_off);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.drawable.btn_flash_auto);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
                    mContainer.setFlashMode(CameraView.FlashMode.TORCH);
                    mFlashView.setImageResource(R.drawable.btn_flash_torch);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.drawable.btn_flash_on);
                }
                break;

            case R.id.btn_other_setting://水印
                mContainer.setWaterMark();
                break;
        }
    }
    @Override
    public void onTakePictureEnd(byte[] pictureData, Camera camer) {
        mSwitchCameraView.setVisibility(View.GONE);
        mFlashView.setVisibility(View.GONE);
        btConfirmPhoto.setEnabled(true);
        btConfirmPhoto.setVisibility(View.VISIBLE);
        mCameraShutterButton.setBackgroundResource(R.drawable.shape_oval_bg);
        mCameraShutterButton.setText("重拍");
        mCameraShutterButton.setClickable(true);
        pickResult=pictureData;
        camera=camer;
    }
    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean isVideo) {
    }
    private void stopRecord() {
        // The container reports the finished file back through onRecordEnd on this activity.
        mContainer.stopRecord(this);
        isRecording = false;
        mRecordShutterButton.setBackgroundResource(R.drawable.btn_shutter_record);
    }
    @Override
    public void onRecordEnd(final String currRecordPath,final String currThumbnailPath) {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                if (FileOperateUtil.deleteVideoFile(currRecordPath, MyCameraActivity.this)){
                    Toast.makeText(MyCameraActivity.this, "删除成功",Toast.LENGTH_SHORT ).show();
                }
            }
            @Override
            public void defineClick() {
                Toast.makeText(MyCameraActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                intent.putExtra(TEMP_VIDEO_PHOTO_KEY,currThumbnailPath);
                intent.putExtra(TEMP_VIDEO_KEY,currRecordPath);
                MyCameraActivity.this.setResult(RESULT_OK,intent);
                MyCameraActivity.this.finish();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),"你需要保存刚才录制的视频吗","删除","保存",false);
    }
    @Override
    public void onGetPickAngle(int angle) {
        // Latest capture angle from the camera view; the first confirm saves it under
        // "rotateAngle".
        rotate=angle;
    }
    @Override
    public void openCameraExecption(String location) {
        // "CameraView-407" is ignored. Any other location, including null or blank, finishes with
        // execptionBack, and only "CameraView-565" is passed back as "hintStr".
        if (!StringUtil.isNotBlank(location)||!location.equals("CameraView-407")){
        Intent intent = new Intent();
        if (StringUtil.isNotBlank(location)&&location.equals("CameraView-565")){
            intent.putExtra("hintStr", location);
        }
        setResult(execptionBack, intent);
        finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the confirmed paths like the exit button and consumes the key, so the
        // default back handling never runs.
        if (keyCode==KeyEvent.KEYCODE_BACK){

            Intent intent=new Intent();
            intent.putStringArrayListExtra("resultPhotos", list);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
