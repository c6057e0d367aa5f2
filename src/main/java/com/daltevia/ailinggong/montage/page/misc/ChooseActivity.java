/*
 * Entry screen offering a choice of stitching mode. The take-photo button opens a bottom sheet
 * whose two entries start MobileStitchPhotoListActivity or PhotoListActivity. The sheet is built
 * in onDispatchCreate before the buttons are wired, so the click listener always has a dialog to
 * show. Cancel hides the sheet, and onStop dismisses it when the activity leaves the foreground.
 */
package com.daltevia.ailinggong.montage.page.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;
import com.daltevia.ailinggong.montage.page.photo.list.MobileStitchPhotoListActivity;
import com.daltevia.ailinggong.montage.page.photo.list.PhotoListActivity;

/**
 * 拍照或者录像二选一的界面
 */

public class ChooseActivity extends BaseActivity {

    private BottomSheetDialog bottomSheetDialog;
    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        setTitleText("货架拼接");
        setContentView(R.layout.choose_camera_photo);
        initBottomSheetDialog();
        setButtons();
    }

    /**
     * The sheet's views are looked up on the dialog, not the activity, because they live in the
     * sheet's own layout.
     */
    private void initBottomSheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(this,R.style.SheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog_sel_photo_stitch_type);
        TextView mobileStitch = (TextView) bottomSheetDialog.findViewById(R.id.mobile_stitch);
        TextView cloudStitch = (TextView) bottomSheetDialog.findViewById(R.id.cloud_stitch);
        Button btnCancel = (Button) bottomSheetDialog.findViewById(R.id.btn_cancel);
        setLaunchActivity(mobileStitch, MobileStitchPhotoListActivity.class);
        setLaunchActivity(cloudStitch, PhotoListActivity.class);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
            }
        });
    }

    private void setButtons(){
        Button takePic = findViewById(R.id.button_take_photo);
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.show();
            }
        });
        Button takeVideo = findViewById(R.id.button_video);
    }

    /**
     * A click on v starts the given activity class from this screen. The sheet is not closed here;
     * onStop dismisses it once the new activity covers this one.
     */
    private void setLaunchActivity(View v,final Class<? extends Activity> clz){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseActivity.this,clz);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismiss removes the sheet, unlike the hide used by the Cancel button.
        bottomSheetDialog.dismiss();
    }

}
