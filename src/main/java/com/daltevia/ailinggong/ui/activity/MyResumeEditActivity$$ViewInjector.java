/*
 * Binds the activity's views by id. The back and save views are stored on the target, and clicks
 * on either go to its onClick. The frame layout is cast and stored. reset clears the same three
 * fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeEditActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, whose message names the field and method being bound, so a
   * layout lacking one of these ids fails during injection.
   */
  public static void inject(ButterKnife.Finder finder, final MyResumeEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave' and method 'onClick'");
    target.actionSave = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.resumeEditView = (FrameLayout) finder.findRequiredView(source, R.id.resume_edit_layout, "field 'resumeEditView'");
  }

  /**
   * Nulls the three fields set by inject, so the target stops holding these views.
   */
  public static void reset(MyResumeEditActivity target) {
    target.actionBack = null;
    target.actionSave = null;
    target.resumeEditView = null;
  }
}
