/*
 * Binds TaskStepsNewWebActivity's layout views to its fields and routes clicks to its one onClick
 * handler. inject must run once the activity's views exist and before the fields are used. reset
 * nulls the same fields afterwards so the activity stops holding view references.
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

public class TaskStepsNewWebActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a missing id stops injection at that view. The quoted
   * text names the field or method that needed it, for use in the error.
   */
  public static void inject(ButterKnife.Finder finder, final TaskStepsNewWebActivity target, Object source) {
    View view;
    target.rootView = (FrameLayout) finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.recordMiniLayout = (FrameLayout) finder.findRequiredView(source, R.id.record_mini_layout, "field 'recordMiniLayout'");
    target.taskStepsView = (RelativeLayout) finder.findRequiredView(source, R.id.tasksteps_view, "field 'taskStepsView'");
    target.taskTitle = (TextView) finder.findRequiredView(source, R.id.task_title, "field 'taskTitle'");
    // The view local is reused for each view that needs both a field and a click listener. The
    // view must be cast into its field before the listener is attached.
    view = finder.findRequiredView(source, R.id.indicator_upload_status, "field 'uploadStatusIndicator' and method 'onClick'");
    target.uploadStatusIndicator = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    target.flPreviewBg = (FrameLayout) finder.findRequiredView(source, R.id.fl_preview_bg, "field 'flPreviewBg'");
    view = finder.findRequiredView(source, R.id.btn_total_recording, "field 'flTotalRecording' and method 'onClick'");
    target.flTotalRecording = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // The camera view gets a field only, with no click handler.
    target.cameraView = (JavaCamera2View) finder.findRequiredView(source, R.id.camera_view, "field 'cameraView'");
    view = finder.findRequiredView(source, R.id.circle, "field 'circle' and method 'onClick'");
    target.circle = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.online_service, "field 'onlineService' and method 'onClick'");
    target.onlineService = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // The return button has no field, so its view is used only to attach the listener.
    finder.findRequiredView(source, R.id.action_return, "method 'onClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views. The return button has no
   * field, so nothing is cleared for it.
   */
  public static void reset(TaskStepsNewWebActivity target) {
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
