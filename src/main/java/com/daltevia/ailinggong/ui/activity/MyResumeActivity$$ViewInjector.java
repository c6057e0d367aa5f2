/*
 * Wires a MyResumeActivity to its layout: it stores the back button and the resume container in
 * the activity's fields, sends back-button clicks to the activity's onClick, and clears both
 * fields again in reset.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyResumeActivity target, Object source) {
    View view;
    // The description string names the field and method, and ButterKnife puts it in the error it
    // throws when this id is missing from the source.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View view
        ) {
          target.onClick(view);
        }
      });
    target.resumeDetailView = (FrameLayout) finder.findRequiredView(source, R.id.resume_detail_layout, "field 'resumeDetailView'");
  }

  public static void reset(MyResumeActivity target) {
    target.actionBack = null;
    target.resumeDetailView = null;
  }
}
