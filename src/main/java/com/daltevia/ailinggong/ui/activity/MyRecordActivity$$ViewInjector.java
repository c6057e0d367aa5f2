/*
 * Wires the views of MyRecordActivity for ButterKnife. inject looks up each view by resource id in
 * source, casts it into the matching field of target, and gives four of the views a click
 * listener. Every listener forwards to the single target.OnClick method, which tells the views
 * apart by id. reset later drops the field references.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyRecordActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is missing from source. The quoted text names the
   * field or method in that failure. A layout without any one of these ids therefore stops
   * injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MyRecordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_recording, "field 'tvRecording'");
    target.tvRecording = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
    target.tvRecordTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_record_notice1, "field 'tvRecordNotice1'");
    target.tvRecordNotice1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_record_notice2, "field 'tvRecordNotice2'");
    target.tvRecordNotice2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.bt_hide_screen, "field 'btHideScreen' and method 'OnClick'");
    target.btHideScreen = (Button) view;
    // The listener passes the clicked view itself, so OnClick can switch on view.getId().
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_start_record, "field 'btStartRecord' and method 'OnClick'");
    target.btStartRecord = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.frame_overlay, "field 'mOvrtlay' and method 'OnClick'");
    target.mOvrtlay = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    // action_return gets only a click listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'OnClick'");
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
   * Nulls the seven view fields only. The click listeners set by inject stay attached to the
   * views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.MyRecordActivity target) {
    target.tvRecording = null;
    target.tvRecordTime = null;
    target.tvRecordNotice1 = null;
    target.tvRecordNotice2 = null;
    target.btHideScreen = null;
    target.btStartRecord = null;
    target.mOvrtlay = null;
  }
}
