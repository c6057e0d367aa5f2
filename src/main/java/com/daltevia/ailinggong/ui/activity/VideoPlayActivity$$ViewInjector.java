/*
 * Binds the views of the video playback screen to the matching fields of VideoPlayActivity, and
 * clears those fields again. inject is reached through ButterKnife.inject, which the activity
 * calls right after setContentView, so every lookup runs against an already inflated layout. reset
 * is the matching teardown that drops the references.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class VideoPlayActivity$$ViewInjector {
  /**
   * Each lookup goes through finder.findRequiredView on source, so an id absent from the layout
   * makes the call fail with the quoted description naming the field. Each result is cast to the
   * field's declared type, so a layout view of another class throws ClassCastException here rather
   * than later.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.VideoPlayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_back, "field 'backButton'");
    target.backButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbar'");
    target.seekbar = (android.widget.SeekBar) view;
    view = finder.findRequiredView(source, R.id.mSurfaceView, "field 'pView'");
    target.pView = (android.view.SurfaceView) view;
    // The progress indicator field is declared as a plain View, so unlike the others its lookup
    // needs no cast.
    view = finder.findRequiredView(source, R.id.pb, "field 'viewProgessBar'");
    target.viewProgessBar = view;
    view = finder.findRequiredView(source, R.id.down_layout, "field 'downLayout'");
    target.downLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.play, "field 'btStart'");
    target.btStart = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tv_video_time, "field 'tvVideoTime'");
    target.tvVideoTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
    target.videoLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.im_video_big, "field 'imVideoBig'");
    target.imVideoBig = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_video_title, "field 'tvVideoTitle'");
    target.tvVideoTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_video_content, "field 'tvVideoContent'");
    target.tvVideoContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.up_layout, "field 'upLayout'");
    target.upLayout = (android.widget.FrameLayout) view;
  }

  /**
   * Nulls the same twelve fields that inject sets, so the activity holds no view references
   * afterwards.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.VideoPlayActivity target) {
    target.backButton = null;
    target.seekbar = null;
    target.pView = null;
    target.viewProgessBar = null;
    target.downLayout = null;
    target.btStart = null;
    target.tvVideoTime = null;
    target.videoLayout = null;
    target.imVideoBig = null;
    target.tvVideoTitle = null;
    target.tvVideoContent = null;
    target.upLayout = null;
  }
}
