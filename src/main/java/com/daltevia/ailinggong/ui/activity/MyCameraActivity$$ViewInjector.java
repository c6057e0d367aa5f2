/*
 * Binds the camera activity's layout views to its fields and sends clicks on seven of them to the
 * activity's single OnClick method; reset clears those fields again. inject must run after the
 * activity's content view is set, because each lookup searches source. Each found view is cast to
 * the field's declared type, so a layout whose view at an id has a different class fails at the
 * cast.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.linj.album.view.FilterImageView;
import com.linj.camera.view.CameraContainer;
import com.daltevia.ailinggong.R;

public class MyCameraActivity$$ViewInjector {
  /**
   * Looks up each id in source in a fixed order, assigns the field, then attaches a listener where
   * a click handler is bound.
   */
  public static void inject(final ButterKnife.Finder finder, final MyCameraActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text only names the
    // field or method in that failure message.
    view = finder.findRequiredView(source, R.id.camera_container, "field 'mContainer'");
    target.mContainer = (CameraContainer) view;
    view = finder.findRequiredView(source, R.id.btn_thumbnail, "field 'mThumbView'");
    target.mThumbView = (FilterImageView) view;
    view = finder.findRequiredView(source, R.id.btn_shutter_camera, "field 'mCameraShutterButton' and method 'OnClick'");
    target.mCameraShutterButton = (TextView) view;
    // Every listener forwards the clicked view to target.OnClick, which branches on the view's id,
    // so one method serves all bound buttons.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_shutter_record, "field 'mRecordShutterButton' and method 'OnClick'");
    target.mRecordShutterButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_flash_mode, "field 'mFlashView' and method 'OnClick'");
    target.mFlashView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_mode, "field 'mSwitchModeButton'");
    target.mSwitchModeButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_switch_camera, "field 'mSwitchCameraView' and method 'OnClick'");
    target.mSwitchCameraView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_other_setting, "field 'mSettingView' and method 'OnClick'");
    target.mSettingView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.videoicon, "field 'mVideoIconView'");
    target.mVideoIconView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.camera_header_bar, "field 'mHeaderBar'");
    // The header bar is stored as a plain View with no cast, so any view class at this id is
    // accepted.
    target.mHeaderBar = view;
    view = finder.findRequiredView(source, R.id.bt_confirm_photo, "field 'btConfirmPhoto' and method 'OnClick'");
    target.btConfirmPhoto = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_camera_photos, "field 'myCameraPhptos'");
    target.myCameraPhptos = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tv_mycamera_hint, "field 'tvMyCameraHint'");
    target.tvMyCameraHint = (TextView) view;
    // The exit button gets a click listener but no field, which is why reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.bt_exit_camera, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, dropping the activity's references to the views; the
   * click listeners stay attached to the views themselves.
   */
  public static void reset(MyCameraActivity target) {
    target.mContainer = null;
    target.mThumbView = null;
    target.mCameraShutterButton = null;
    target.mRecordShutterButton = null;
    target.mFlashView = null;
    target.mSwitchModeButton = null;
    target.mSwitchCameraView = null;
    target.mSettingView = null;
    target.mVideoIconView = null;
    target.mHeaderBar = null;
    target.btConfirmPhoto = null;
    target.myCameraPhptos = null;
    target.tvMyCameraHint = null;
  }
}
