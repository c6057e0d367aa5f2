/*
 * Wires CaptureGuideActivity's view fields to the views of a layout source and forwards clicks on
 * the go-back and finish-task views to the activity's single onClick, which tells them apart by
 * view id; reset undoes only the field assignments.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.zxing.view.ViewfinderGuideView;

public class CaptureGuideActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.CaptureGuideActivity target, Object source) {
    View view;
    // The quoted text names the field in the error findRequiredView raises when the id is missing,
    // so a layout without any of these ids fails here at injection.
    view = finder.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView'");
    target.viewfinderView = (ViewfinderGuideView) view;
    view = finder.findRequiredView(source, R.id.preview_view, "field 'surfaceView'");
    target.surfaceView = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'goBack' and method 'onClick'");
    target.goBack = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.action_finish_task, "field 'finishTask' and method 'onClick'");
    target.finishTask = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      }
);
    view = finder.findRequiredView(source, R.id.text_countdown, "field 'mCountDown'");
    target.mCountDown = (TextView) view;
  }

  /**
   * Click listeners set in inject stay on the views; only the five field references are cleared.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.CaptureGuideActivity target) {
    target.viewfinderView = null;
    target.surfaceView = null;
    target.goBack = null;
    target.finishTask = null;
    target.mCountDown = null;
  }
}
