/*
 * Runs the photo screen for a stitching task and hands all camera and task work to a
 * MobileStitchViewPresenter, passing itself in as the view. onCreate reads the cache directory,
 * shelf mode and task id from the launching intent, builds the presenter, wires the buttons and
 * then prepares the task. The camera is opened on every resume and released on every pause. A flag
 * records whether any photo was taken or removed, or a new task was started, and it decides the
 * result returned when the screen closes through the finish button or back. A photo count label is
 * kept here, apart from the presenter's own task state.
 */
package com.daltevia.ailinggong.montage.page.photo.mobilestitch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.page.photo.take.ILightSensorStatus;
import com.daltevia.ailinggong.montage.ui.dialog.LoadingView;
import com.daltevia.ailinggong.montage.ui.view.CameraGuideView;
import com.daltevia.ailinggong.montage.ui.view.FloatingPreview;

import java.util.List;
import java.util.logging.Logger;

public class MobileStitchCameraPhotoActivity extends AppCompatActivity implements IHandlerConst, ILightSensorStatus, IMobileStitchView {
    private final Logger logger = Logger.getLogger("MobileCamActivity");
    private String rootDir;
    private MobileStitchViewPresenter mViewPresenter;

    private TextureView mCamPreviewArea;
    private CameraGuideView mGuideView;
    private FloatingPreview mStitchPreviewArea;

    private ImageButton mNewTaskBtn;
    private ImageView mUndoBtn;
    private ImageButton mTakePhotoBtn;
    private ImageButton mTorchBtn;
    private LinearLayout mNewTaskArea;
    private ConstraintLayout mTipsArea;
    private ImageView mTipsImage;
    private TextView mTipsText;
    private LoadingView mLoadingView;

    /**
     * Set to true by take, undo, angle-dialog confirm and new task. prepareBackToListActivity maps
     * it to RESULT_OK, or RESULT_CANCELED when none of these happened.
     */
    private boolean takeOrDelPhotoTriggered;
    /**
     * Defaults to true and is overwritten from the intent. When false, the stitch preview image
     * and guide overlay are never updated.
     */
    private Boolean isShelf = true;
    private TextView tvPhotoNumber;
    /**
     * Changed only by this activity's clicks (+1 on take, -1 on undo or angle confirm, 0 on new
     * task), not read back from the presenter.
     */
    private int pickerNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the window
        // rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mobile_stitch_cam_photo);

        // Kept in a field because the new-task button prepares another task in the same directory.
        rootDir = getIntent().getStringExtra("cache_dir");

        isShelf = getIntent().getBooleanExtra("isShelf",true);

        // Falls back to -1 when the intent has no task id; the new-task button also passes -1.
        int taskId = getIntent().getIntExtra("taskId", -1);
        mViewPresenter = new MobileStitchViewPresenter(this, this,isShelf);

        initViewAndListener();
        // Reset here so that merely opening and leaving the screen returns RESULT_CANCELED.
        takeOrDelPhotoTriggered = false;
        logger.info("From intent, taskId=" + taskId);
        mViewPresenter.prepareTask(taskId, rootDir);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with releaseCamera in onPause, so the camera is opened again each time the screen
        // returns to the foreground.
        mViewPresenter.initCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is freed while the activity is still being
        // paused.
        mViewPresenter.releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Presenter teardown runs first, then any loading dialog still showing is dismissed before
        // the activity is destroyed.
        mViewPresenter.onDestroy();
        hideLoading();
        super.onDestroy();
    }

    private void initViewAndListener() {
        mCamPreviewArea = findViewById(R.id.preview_area);
        mGuideView = findViewById(R.id.guide_view);
        mStitchPreviewArea = findViewById(R.id.stitch_preview_area);
        mUndoBtn = findViewById(R.id.btn_undo);
        mTipsArea = findViewById(R.id.tips_area);
        mTipsImage = findViewById(R.id.tips_image);
        mTipsText = findViewById(R.id.tips_text);
        mTakePhotoBtn = findViewById(R.id.take_photo);
        ImageButton mFinishBtn = findViewById(R.id.btn_finish);
        mTorchBtn = findViewById(R.id.btn_torch);
        mLoadingView = new LoadingView(this);
        mNewTaskArea = findViewById(R.id.new_task_area);
        mNewTaskBtn = findViewById(R.id.btn_new_task);
        tvPhotoNumber = findViewById(R.id.tv_photo_number);

        // Undo and the new-task area stay hidden until updateStitchPreviewAndButtons sets their
        // visibility. The torch tag starts as false, the same Boolean state updateTorchBtnStatus
        // writes.
        mUndoBtn.setVisibility(View.GONE);
        mTipsArea.setVisibility(View.GONE);
        mTorchBtn.setTag(false);
        mNewTaskArea.setVisibility(View.INVISIBLE);

        mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOrDelPhotoTriggered = true;
                mViewPresenter.undoLastTakenPhoto();
                // Example: after two takes the label shows 2, and one undo brings it to 1.
                pickerNumber = pickerNumber -1;
                tvPhotoNumber.setText(getString(R.string.current_picker_number,pickerNumber));

            }


        });

        mTakePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOrDelPhotoTriggered = true;
                mViewPresenter.takePhoto();
                pickerNumber = pickerNumber +1;
                tvPhotoNumber.setText(getString(R.string.current_picker_number,pickerNumber));

            }
        });
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTakePhoto();
            }
        });

        mTorchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button itself is passed in, so its Boolean tag carries the current torch
                // state.
                mViewPresenter.switchTorch(v);
            }
        });

        mNewTaskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOrDelPhotoTriggered = true;
                // Starts a fresh task in the same root directory and resets the count label to
                // zero.
                mViewPresenter.prepareTask(-1, rootDir);
                pickerNumber = 0;
                tvPhotoNumber.setText("已拍摄:0张");
            }
        });
    }

    private void finishTakePhoto() {
        prepareBackToListActivity();
        finish();
    }

    private void prepareBackToListActivity() {
        logger.info("prepareBackToListActivity");
        Intent intent = new Intent();
        // The empty intent carries no data; only the result code tells the caller whether photos
        // changed.
        setResult(this.takeOrDelPhotoTriggered ? RESULT_OK : RESULT_CANCELED, intent);
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity.
        prepareBackToListActivity();
        super.onBackPressed();
    }

    @Override
    public void enableTakePhotoBtn(boolean enable) {
        mTakePhotoBtn.setEnabled(enable);
    }

    @Override
    public void enableUndoBtn(boolean enable) {
        mUndoBtn.setEnabled(enable);
    }

    @Override
    public void showLoading(String msg) {
        mLoadingView.setMessage(msg);
        mLoadingView.show();
    }

    @Override
    public void hideLoading() {
        mLoadingView.dismiss();
    }

    @Override
    public void showTip(int tipStatus, String tip) {
        // The area starts GONE, but hideTip only makes it INVISIBLE, so after the first tip it
        // keeps its layout space.
        if (mTipsArea.getVisibility() != View.VISIBLE) {
            mTipsArea.setVisibility(View.VISIBLE);
        }
        switch (tipStatus) {
            case TIPS_STATUS_CORRECT:
                mTipsImage.setImageResource(R.drawable.tips_image_correct);
                break;
            case TIPS_STATUS_WARNING:
                mTipsImage.setImageResource(R.drawable.tips_image_warning);
                break;
            case TIPS_STATUS_ERROR:
                mTipsImage.setImageResource(R.drawable.tips_image_error);
                break;
        }
        mTipsText.setText(tip);
    }

    @Override
    public void hideTip() {
        mTipsArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateStitchPreviewAndButtons(String path, int visibility) {
        // Outside shelf mode the path is ignored, but the undo and new-task visibility below is
        // still applied.
        if (isShelf) {
            mStitchPreviewArea.updateImage(path);
        }
        // One visibility value controls both the undo button and the new-task area, so they always
        // appear and disappear together.
        mUndoBtn.setVisibility(visibility);
        mNewTaskArea.setVisibility(visibility);
    }

    @Override
    public void updateGuideView(boolean isEnable, List<PointF> polygon) {
        if (isShelf) {
            mGuideView.update(isEnable, polygon);
        }
    }

    @Override
    public void updateTorchBtnStatus(boolean isOn) {
        // The tag and the icon are updated together so the torch click handler and the icon stay
        // consistent.
        mTorchBtn.setTag(isOn);
        mTorchBtn.setImageResource(isOn ? R.drawable.torch_on : R.drawable.torch_off);
    }

    @Override
    public TextureView getCamPreviewArea() {
        return mCamPreviewArea;
    }

    @Override
    public void showAlertDialog(String message) {
        // A modal notice: it can't be cancelled by back or outside touch, and its single button
        // only dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MobileStitchCameraPhotoActivity.this, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    @Override
    public void showAlertDialogHintAngle(Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileStitchCameraPhotoActivity.this);
        // Inflated with no parent because the AlertDialog takes the view through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_angle, null);
        ImageView iv = view.findViewById(R.id.dialog_photo);
        iv.setImageBitmap(bitmap);
        Button cancel = view.findViewById(R.id.dialog_cancel);
        Button define = view.findViewById(R.id.dialog_define);
        builder.setView(view);
        builder.setCancelable(true);

        // The dialog is built before the listeners are attached because both buttons close this
        // instance.
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Confirming does the same as the undo button: it removes the last photo, lowers the count
        // and marks the result as changed.
        define.setOnClickListener(v -> {
            takeOrDelPhotoTriggered = true;
            mViewPresenter.undoLastTakenPhoto();
            pickerNumber = pickerNumber -1;
            tvPhotoNumber.setText(getString(R.string.current_picker_number,pickerNumber));
            dialog.dismiss();
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
