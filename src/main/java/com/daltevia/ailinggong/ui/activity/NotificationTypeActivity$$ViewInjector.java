/*
 * Binds the message-type screen's views into NotificationTypeActivity. Clicks on the three type
 * rows, the mark-all-read text and the back button all go to the activity's single OnClick method,
 * which switches on the view id. The three dot TextViews are bound but get no listener. Every
 * lookup is required, so the layout must contain all eight ids.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class NotificationTypeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.NotificationTypeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_salary_msg, "field 'layoutSalaryMsg' and method 'OnClick'");
    target.layoutSalaryMsg = (LinearLayout) view;
    // Each listener passes the clicked view through unchanged, so OnClick can tell the rows apart
    // by getId.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_task_msg, "field 'layoutTaskMsg' and method 'OnClick'");
    target.layoutTaskMsg = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_system_msg, "field 'layoutSystemMsg' and method 'OnClick'");
    target.layoutSystemMsg = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_salarymsg_dot, "field 'tvSalarymsgDot'");
    target.tvSalarymsgDot = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_taskmsg_dot, "field 'tvTaskmsgDot'");
    target.tvTaskmsgDot = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_systemmsg_dot, "field 'tvSystemmsgDot'");
    target.tvSystemmsgDot = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_allmsg_read, "field 'tvAllmsgRead' and method 'OnClick'");
    target.tvAllmsgRead = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
    // The back button is looked up only to attach its listener. No field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Clears the seven bound fields; the click listeners inject attached stay on the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.NotificationTypeActivity target) {
    target.layoutSalaryMsg = null;
    target.layoutTaskMsg = null;
    target.layoutSystemMsg = null;
    target.tvSalarymsgDot = null;
    target.tvTaskmsgDot = null;
    target.tvSystemmsgDot = null;
    target.tvAllmsgRead = null;
  }
}
