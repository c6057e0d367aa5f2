/*
 * Binds TaskStepsWebActivity's views for ButterKnife. inject looks up ten views by id in the
 * source and casts each to its field type. Clicks from five of them go to the activity's single
 * onClick, which must tell them apart by view id. reset nulls the same ten fields but leaves the
 * listeners set on the views.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

import org.opencv.android.JavaCamera2View;

public class TaskStepsWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TaskStepsWebActivity target, Object source) {
    View view;
    target.rootView = (FrameLayout) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.recordMiniLayout = (FrameLayout) finder.findRequiredView(source, R.id.record_mini_layout, "field 'recordMiniLayout'");
    target.taskStepsView = (RelativeLayout) finder.findRequiredView(source, R.id.tasksteps_view, "field 'taskStepsView'");
    target.taskTitle = (TextView) finder.findRequiredView(source, R.id.task_title, "field 'taskTitle'");
    // This view is both stored and given a listener, so one lookup serves both. The description
    // string names the field and the method for the missing-view report.
    view = finder.findRequiredView(source, R.id.indicator_upload_status, "field 'uploadStatusIndicator' and method 'onClick'");
    target.uploadStatusIndicator = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.flPreviewBg = (FrameLayout) finder.findRequiredView(source, R.id.fl_preview_bg, "field 'flPreviewBg'");
    // Like the upload indicator, the total-recording button is kept as a FrameLayout field and
    // also routed to onClick.
    view = finder.findRequiredView(source, R.id.btn_total_recording, "field 'flTotalRecording' and method 'onClick'");
    target.flTotalRecording = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The camera_view element must be an OpenCV JavaCamera2View, or this cast fails during inject.
    target.cameraView = (JavaCamera2View) finder.findRequiredView(source, R.id.camera_view, "field 'cameraView'");
    view = finder.findRequiredView(source, R.id.circle, "field 'circle' and method 'onClick'");
    // circle is stored uncast, as a plain View.
    target.circle = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.online_service, "field 'onlineService' and method 'onClick'");
    target.onlineService = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // action_return only gets the listener; it has no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field set by inject, in the same order, so the activity no longer holds these
   * views.
   */
  public static void reset(TaskStepsWebActivity target) {
    target.rootView = null;
    target.recordMiniLayout = null;
    target.taskStepsView = null;
    target.taskTitle = null;
    target.uploadStatusIndicator = null;
    target.flPreviewBg = null;
    target.flTotalRecording = null;
    target.cameraView = null;
    target.circle = null;
    target.onlineService = null;
  }
}
