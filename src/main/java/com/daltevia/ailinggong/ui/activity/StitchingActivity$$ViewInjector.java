/*
 * Binds the views of StitchingActivity's layout to its fields and routes their clicks. inject
 * looks up each id under source through the ButterKnife Finder and casts it to the field's widget
 * type. For the seven clickable ids it also installs a listener that hands the click to
 * StitchingActivity.onClick, which switches on the view id. reset clears the eleven view fields
 * again, so inject must run first for the fields to hold anything.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class StitchingActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description as its message when an id is not found
   * under source, so every id listed here must exist in the inflated layout. Each cast throws
   * ClassCastException if the layout puts a different widget type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final StitchingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_example_photo, "field 'ivExamplePhoto'");
    target.ivExamplePhoto = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_h_bubble, "field 'rlHBubble'");
    target.rlHBubble = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_photo_browser, "field 'photoBrowser'");
    target.photoBrowser = (ImageView) view;
    view = finder.findRequiredView(source, R.id.frame_img_operate, "field 'imgOperateLayout'");
    target.imgOperateLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.frame_take_photo, "field 'takePhotoLayout'");
    target.takePhotoLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tv_img_finish, "field 'imgFinish' and method 'onClick'");
    target.imgFinish = (TextView) view;
    // Each listener captures the final target and passes the clicked view through unchanged, so
    // StitchingActivity.onClick has to tell the buttons apart by view.getId(). That is why all
    // seven listeners are identical.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_img_continue, "field 'imgContinue' and method 'onClick'");
    target.imgContinue = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_img_replay, "field 'imgReplay' and method 'onClick'");
    target.imgReplay = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fl_example_layout, "field 'flExampleLayout'");
    target.flExampleLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bt_cv_finish, "field 'ivCvFinish' and method 'onClick'");
    target.ivCvFinish = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_cv_pick, "field 'ivCvPick' and method 'onClick'");
    target.ivCvPick = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // bt_exit_camera and bt_cv_exit have no field on the activity; they are looked up only to
    // attach the click forwarder.
    view = finder.findRequiredView(source, R.id.bt_exit_camera, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_cv_exit, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the activity's references to the eleven bound views. The click listeners that inject
   * attached stay on the views and are not removed here.
   */
  public static void reset(StitchingActivity target) {
    target.ivExamplePhoto = null;
    target.rlHBubble = null;
    target.photoBrowser = null;
    target.imgOperateLayout = null;
    target.takePhotoLayout = null;
    target.imgFinish = null;
    target.imgContinue = null;
    target.imgReplay = null;
    target.flExampleLayout = null;
    target.ivCvFinish = null;
    target.ivCvPick = null;
  }
}
