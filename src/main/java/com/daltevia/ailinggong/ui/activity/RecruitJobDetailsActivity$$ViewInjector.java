/*
 * Binds the go-back view, storing it and sending its clicks to the activity's onClick, and binds
 * the frame layout that hosts the rendered job detail; reset nulls both fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class RecruitJobDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecruitJobDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.resume_recruit_job_detail_layout, "field 'recruitJobDetailView'");
    target.recruitJobDetailView = (FrameLayout) view;
  }

  public static void reset(RecruitJobDetailsActivity target) {
    target.actionBack = null;
    // Clearing the fields leaves the click listener attached to the go-back view.
    target.recruitJobDetailView = null;
  }
}
