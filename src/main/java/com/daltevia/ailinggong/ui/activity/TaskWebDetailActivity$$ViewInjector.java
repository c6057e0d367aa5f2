/*
 * Binds the task detail activity's layout views to its fields and routes their clicks to the
 * activity's single onClick handler. inject looks up each required id in the source through the
 * ButterKnife finder, casts the view to the field's type and, for clickable views, attaches a
 * listener that forwards the click to target.onClick. reset clears the same fields. inject needs
 * the content view to be set already, because every lookup is for a required view.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskWebDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity target, Object source) {
    View view;
    // The last argument describes the binding, and ButterKnife uses it in the error it raises when
    // the id is not found in the source.
    view = finder.findRequiredView(source, R.id.web_task_detail_layout, "field 'webTaskDetailView'");
    target.webTaskDetailView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.route_plan_layout, "field 'routePlanLayout' and method 'onClick'");
    target.routePlanLayout = (FrameLayout) view;
    // Every listener here calls the same target.onClick, which tells the buttons apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout' and method 'onClick'");
    target.shareLayout = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.evaluate, "field 'evaluate' and method 'onClick'");
    target.evaluate = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.giveup, "field 'giveup' and method 'onClick'");
    target.giveup = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.task_preview_mask, "field 'taskPreviewMask' and method 'onClick'");
    target.taskPreviewMask = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The return button is bound only for its click and no field keeps it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject assigned; the listeners stay attached to the views
   * themselves.
   */
  public static void reset(TaskWebDetailActivity target) {
    target.webTaskDetailView = null;
    target.routePlanLayout = null;
    target.shareLayout = null;
    target.evaluate = null;
    target.giveup = null;
    target.taskPreviewMask = null;
  }
}
