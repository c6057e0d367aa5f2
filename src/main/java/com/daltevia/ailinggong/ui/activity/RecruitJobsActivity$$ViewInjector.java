/*
 * Binds the views of a RecruitJobsActivity to its fields and wires their clicks. inject looks up
 * each view by id in source through the Finder, casts it to the field's widget type and stores it
 * on target. Five of the eight views also get a listener that forwards the click to
 * target.onClick. reset nulls the same eight fields so the target no longer refers to them.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class RecruitJobsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecruitJobsActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field and method in that error. The back view is stored as a plain View, so any widget class
    // fits this id.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          // RecruitJobsActivity.initWidgets later replaces this listener on the back view with one
          // that calls finish().
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_search, "field 'actionSearch' and method 'onClick'");
    // The cast throws ClassCastException if the layout declares a different widget type under this
    // id.
    target.actionSearch = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_jianli, "field 'actionJianli' and method 'onClick'");
    target.actionJianli = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // These three views are only stored; no listener is attached to them.
    view = finder.findRequiredView(source, R.id.resume_recruit_jobs_layout, "field 'recruitJobsView'");
    target.recruitJobsView = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.jobs_search_layout, "field 'jobSearchView'");
    target.jobSearchView = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.et_search_job, "field 'searchJob'");
    target.searchJob = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.cacel_search, "field 'cacelSearch' and method 'onClick'");
    target.cacelSearch = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.resume_guide_layout, "field 'resumeGuideView' and method 'onClick'");
    target.resumeGuideView = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the fields inject set; listeners already attached to the views stay on them.
   */
  public static void reset(RecruitJobsActivity target) {
    target.actionBack = null;
    target.actionSearch = null;
    target.actionJianli = null;
    target.recruitJobsView = null;
    target.jobSearchView = null;
    target.searchJob = null;
    target.cacelSearch = null;
    target.resumeGuideView = null;
  }
}
