/*
 * Runs a full-screen camera screen for taking a numbered series of photos into one slot. onCreate
 * builds a PhotoSaveOption from the saved bundle or the launching intent, finds the views and sets
 * up the message handler and buttons. onResume creates a CameraPhotoControl from the texture view,
 * handler and save option, and onPause releases it. The control reports back through handler
 * messages, which drive the shutter's enabled state, the half-transparent overlay image, the tip
 * text and the preview transform. newImageIndex follows the photo-taken messages and is saved so a
 * recreated activity keeps its numbering.
 */
package com.daltevia.ailinggong.montage.page.photo.take;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.page.camera.CameraTextureView;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;

public class CameraPhotoActivity extends AppCompatActivity implements IHandlerConst {
    private static final String TAG = "CameraPhotoActivity";
    /**
     * Result code that the finish button passes to setResult, together with slotIndex.
     */
    public static final int ACTIVITY_FINISH_CODE=1;
    private ImageButton mTakePhotoButton;
    private ImageButton mFinishButton;
    private ImageButton mTorchButton;
    private ImageView mImageViewLeft;
    private ImageView mImageViewTop;
    private TextView mTextTips;
    private ImageView mImageViewDebug;
    private ImageView mImageTips;
    private CameraTextureView mCameraTextureView;
    /**
     * Exists only between onResume and onPause: initCamera creates it and onPause releases it and
     * sets it back to null.
     */
    private CameraPhotoControl cameraControl;
    private PhotoSaveOption photoSaveOption;
    private Handler mHandler;

    /**
     * Comes from the intent extra or the restored save option, and is sent back to the caller when
     * the user finishes.
     */
    private int slotIndex;
    /**
     * Starts at the save option's start index and is then replaced by arg2 of each photo-taken
     * message; it is written to the bundle on save.
     */
    private int newImageIndex;

    /**
     * showTips levels: correct and warning enable the shutter, error disables it.
     */
    private static final int TIP_CORRECT = 1;
    private static final int TIP_WARNING = 2;
    private static final int TIP_ERROR = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.camera_photo);

        // photoSaveOption has to be ready before onResume, because initCamera hands it to the
        // camera control.
        setPhotoSaveOption(savedInstanceState);
        mCameraTextureView = findViewById(R.id.camera_texture);
        mCameraTextureView.setKeepScreenOn(true);
        mImageViewLeft = findViewById(R.id.shade_left);
        mImageViewTop = findViewById(R.id.shade_top);
        mTextTips = findViewById(R.id.text_tips);
        mImageViewDebug = findViewById(R.id.shade_debug_fullview);
        mImageTips = findViewById(R.id.image_tips);
        Log.i(TAG,"running");

        // The handler is built here so it exists before initCamera passes it to the control in
        // onResume.
        setHandler();
        setPhotoButtonListener();

    }

    private void setPhotoSaveOption(Bundle savedInstanceState) {
        // Restore path: the option comes back from the bundle and the saved image index is pushed
        // back into it.
        if (savedInstanceState != null && savedInstanceState.getSerializable("photoSaveOption") != null) {
            photoSaveOption = (PhotoSaveOption) savedInstanceState.getSerializable("photoSaveOption");
            slotIndex = photoSaveOption.getSlotIndex();
            // If the key is missing, the field's current value is kept, which is 0 on a fresh
            // instance.
            newImageIndex = savedInstanceState.getInt("newImageIndex",newImageIndex);
            // Resets the option's start index, so a bundle holding 3 makes numbering continue from
            // 3 and not from the intent's original index.
            photoSaveOption.setImageStartIndex(newImageIndex);
            Log.i(TAG,"setPhotoSaveOption from  savedInstanceState: newImageIndex"+newImageIndex);
        } else {
            Intent intent = getIntent();
            String savePath = null;
            if(intent.hasExtra("path")){
                savePath = intent.getStringExtra("path");
            }else{
                // With no "path" extra, photos go under external storage, then the package name,
                // then "test_request".
                savePath= Environment.getExternalStorageDirectory().toString() + "/" + this.getPackageName() + "/" + "test_request";
            }
            // Both extras default to 0 when absent.
            int imageIndex = intent.getIntExtra("imageIndex",0);
            slotIndex = intent.getIntExtra("slotIndex",0);
            photoSaveOption = new PhotoSaveOption(savePath,slotIndex, imageIndex);
            newImageIndex = photoSaveOption.getImageStartIndex();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        Log.i(TAG,"onSaveInstanceState : newImageIndex" + newImageIndex);
        // putSerializable requires PhotoSaveOption to be Serializable; the restored copy becomes
        // the activity's option in onCreate.
        savedInstanceState.putSerializable("photoSaveOption", photoSaveOption);
        savedInstanceState.putInt("newImageIndex", newImageIndex);
    }

    // Permission results are intentionally ignored here.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    // State is restored in onCreate; only logged here.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG,"onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        // initCamera returns early when a control already exists, so this only creates one after a
        // pause has released it.
        initCamera();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Releasing and clearing here makes the next onResume build a fresh control.
        if (cameraControl != null) {
            Log.e(TAG, "onPause_release");
            cameraControl.release();
            cameraControl = null;
        }

        super.onPause();
    }

    private void setPhotoButtonListener() {
        mTakePhotoButton = findViewById(R.id.photo_operator_take);
        // The shutter starts disabled and is enabled by MESSAGE_PREVIEW_PREPARED or by later tip
        // and sensor messages.
        mTakePhotoButton.setEnabled(false);
        mTakePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before capture so repeated taps cannot start a second capture; a
                // capture error message enables it again, while a successful photo-taken message
                // leaves it off.
                mTakePhotoButton.setEnabled(false);
                cameraControl.takePhoto();
                Log.i(TAG, "takePhotoButton clicked");
            }
        });

        mFinishButton = findViewById(R.id.button_finish);
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("slotIndex",slotIndex);
                // Only slotIndex is returned; the caller learns the images from the save path and
                // indices it already holds.
                setResult(ACTIVITY_FINISH_CODE,intent);
                finish();
            }
        });

        mTorchButton = findViewById(R.id.button_torch);
        // The tag holds the current torch state as a Boolean and is read back through toString and
        // Boolean.valueOf.
        mTorchButton.setTag(false);
        mTorchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraControl != null) {
                    ImageButton button = (ImageButton) v;

                    boolean torchState = Boolean.valueOf(button.getTag().toString());
                    torchState = !torchState;
                    boolean startSucess = false;
                    // The tag and icon change only when the control reports success, so a failed
                    // toggle leaves the button showing the old state.
                    startSucess =  cameraControl.turnTorchAndStart(torchState);

                    if (startSucess) {
                        mTorchButton.setTag(torchState);
                        button.setImageResource(torchState?R.drawable.torch_on:R.drawable.torch_off);
                    }
                }

            }
        });

    }

    private void setHandler() {
        // The callback constructor binds to the looper of the creating thread, here the main
        // thread, so messages posted by the control are handled on the UI thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean ret = true;
                switch (msg.what) {
                    case MESSAGE_PREVIEW_PREPARED:
                        mTakePhotoButton.setEnabled(true);
                        break;
                    case MESSAGE_PHOTO_TAKEN_ERROR: //打开拍照开关
                        mTakePhotoButton.setEnabled(true);
                        break;
                    case MESSAGE_PHOTO_TAKEN://显示拍摄的图片
                        Bitmap sideImage = (Bitmap) msg.obj;
                        mTakePhotoButton.setEnabled(false);
                        // The control's reported index replaces the intent value from here on and
                        // is what onSaveInstanceState stores.
                        newImageIndex = msg.arg2;//第一次index由intent得到，之后由此处为准
                        //左侧对齐图片
                        if (msg.arg1 == 1) {
                            // arg1 equal to 1 shows the image in the left overlay and hides the
                            // top one; any other value does the reverse.
                            mImageViewTop.setVisibility(View.INVISIBLE);
                            mImageViewLeft.setAlpha(0.5f);
                            mImageViewLeft.setImageBitmap(sideImage);
                            mImageViewLeft.setVisibility(View.VISIBLE);
                        } else {
                            //顶侧对齐图片
                            mImageViewLeft.setVisibility(View.INVISIBLE);
                            mImageViewTop.setAlpha(0.5f);
                            mImageViewTop.setImageBitmap(sideImage);
                            mImageViewTop.setVisibility(View.VISIBLE);
                        }

                        break;
                    case MESSAGE_HASH_COMPARE_WRONG://未对齐
                        // obj is a Boolean: true selects the prompt to align the left area, false
                        // the prompt to align the top area, and both disable the shutter.
                        Boolean topNotFound = (Boolean) msg.obj;
                        showTips(TIP_ERROR,topNotFound?"请移动手机对齐左侧区域":"请移动手机对齐上方区域");
                        break;
                    case MESSAGE_HASH_COMPARE_CORRECT: //检测到满足拍照条件图片
                        showTips(TIP_CORRECT,"符合拍照要求，请拍照");
                        break;
                    case MESSAGE_IMAGE_NUM_EXCEED: //达到最大拍照要求
                        showTips(TIP_ERROR,"拍摄图片已经超出限制，请点击完成拍摄");
                        break;
                    case MESSAGE_PREVIEW_IMAGE_DEBUG: //显示图片用于测试
                        Bitmap debugCaptured = (Bitmap) msg.obj;
                        mImageViewLeft.setVisibility(View.GONE);
                        mImageViewDebug.setAlpha(0.5f);
                        mImageViewDebug.setImageBitmap(debugCaptured);
                        mImageViewDebug.setVisibility(View.VISIBLE);
                        break;
                    // A warning still leaves the shutter enabled, so the user may shoot in poor
                    // light.
                    case MESSAGE_LIGHT_SENSOR_TOO_DARK:
                        showTips(TIP_WARNING,"当前光线过暗，请打开手电筒拍摄");
                        break;
                    case MESSAGE_SENSOR_CORRECT:
                        // A passing sensor check clears any visible tip and allows shooting again.
                        hideTips();
                        mTakePhotoButton.setEnabled(true);
                        break;
                    case MESSAGE_LIGHT_SENSOR_TOO_BRIGHT:
                        showTips(TIP_WARNING,"当前光线过亮，请调整后拍摄");
                        break;
                    case MESSAGE_ORIENTATION_SENSOR_WRONG:
                        showTips(TIP_ERROR,"保持手机与地面垂直");
                        break;
                    case MESSAGE_DECIDE_PREVIEW_SIZE:
                        // The matrix from PhotoCropSize is applied to the texture view to scale
                        // the preview to the chosen size.
                        PhotoCropSize photoCropSize = (PhotoCropSize)msg.obj;
                        Matrix matrix = photoCropSize.getSurfaceScretchMatrix();
                        mCameraTextureView.setTransform(matrix);
                        break;
                    default:
                        // Returning false lets the Handler fall through to its own handleMessage
                        // for unknown codes.
                        ret = false;
                        break;
                }

                return ret;
            }
        });
    }

    /**
     * An unknown type leaves the icon and shutter unchanged but still shows the text.
     */
    private void showTips(int type,String text) {
        switch (type) {
            case TIP_CORRECT:
                mImageTips.setImageResource(R.drawable.tips_image_correct);
                mTakePhotoButton.setEnabled(true);
                break;
            case TIP_WARNING:
                mImageTips.setImageResource(R.drawable.tips_image_warning);
                mTakePhotoButton.setEnabled(true);
                break;
            case TIP_ERROR:
                mImageTips.setImageResource(R.drawable.tips_image_error);
                mTakePhotoButton.setEnabled(false);
                break;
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
        // Guard against creating a second control while one is still active.
        if (cameraControl != null) {
            return;
        }
        // The control gets the handler so it can post preview, capture and sensor results back to
        // this activity.
        cameraControl = new CameraPhotoControl(mCameraTextureView, mHandler,photoSaveOption);
    }


}
