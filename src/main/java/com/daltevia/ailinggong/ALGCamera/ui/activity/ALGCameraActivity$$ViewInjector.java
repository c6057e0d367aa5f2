/*
 * Binds the camera screen's views to its fields and routes their clicks to it: inject looks up
 * each required view in the source by resource id, casts it to the field's declared type and
 * stores it, then attaches a listener that forwards the click to the single OnClick method of the
 * target. reset clears every stored view field, so inject must run after the layout is set and
 * before the target reads its fields.
 */
package com.daltevia.ailinggong.ALGCamera.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.otaliastudios.cameraview.CameraView;
import com.daltevia.ailinggong.R;

public class ALGCameraActivity$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's required-view finder, which throws when the id is absent. The
   * description string names the field and method so that the error message says which binding
   * failed.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ALGCamera.ui.activity.ALGCameraActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.camera, "field 'cameraView'");
    target.cameraView = (CameraView) view;
    view = finder.findRequiredView(source, R.id.frame_overlay, "field 'mOvrtlay'");
    target.mOvrtlay = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.btn_shutter_camera, "field 'mCameraShutterButton' and method 'OnClick'");
    target.mCameraShutterButton = (TextView) view;
    // Every clickable view gets its own listener, but all of them call the same OnClick. That
    // method tells the buttons apart by view id, so a new button needs a case added there as well
    // as a binding here.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_shutter_record, "field 'mRecordShutterButton' and method 'OnClick'");
    target.mRecordShutterButton = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_time, "field 'mVideoTime'");
    target.mVideoTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_flash_mode, "field 'mFlashView' and method 'OnClick'");
    target.mFlashView = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_camera, "field 'mSwitchCameraView' and method 'OnClick'");
    target.mSwitchCameraView = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_other_setting, "field 'mSettingView' and method 'OnClick'");
    target.mSettingView = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_header_bar, "field 'mHeaderBar'");
    // The header bar field is typed as a plain View, so it is stored without a cast.
    target.mHeaderBar = view;
    view = finder.findRequiredView(source, R.id.my_camera_photos, "field 'myCameraPhptos'");
    target.myCameraPhptos = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_mycamera_hint, "field 'tvMyCameraHint'");
    target.tvMyCameraHint = (TextView) view;
    // The exit button is bound only as a click source. No field holds it, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bt_exit_camera, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }
  /**
   * Nulls only the view fields. The click listeners stay on the views and still point at the
   * target.
   */
  public static void reset(com.daltevia.ailinggong.ALGCamera.ui.activity.ALGCameraActivity target) {
    target.mRootView = null;
    target.cameraView = null;
    target.mOvrtlay = null;
    target.mCameraShutterButton = null;
    target.mRecordShutterButton = null;
    target.mVideoTime = null;
    target.mFlashView = null;
    target.mSwitchCameraView = null;
    target.mSettingView = null;
    target.mHeaderBar = null;
    target.myCameraPhptos = null;
    target.tvMyCameraHint = null;
  }
}
