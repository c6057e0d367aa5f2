/*
 * Binds the experience screen's views for ButterKnife. inject looks up the back button, the save
 * button and the frame that hosts the rendered page inside source, stores them on the target, and
 * routes both buttons' clicks to the target's onClick. reset clears the same three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeExperienceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyResumeExperienceActivity target, Object source) {
    View view;
    // The description string names both the field and the method, so a failed required lookup can
    // report which binding had no view.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave' and method 'onClick'");
    target.actionSave = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.resumeExperienceView = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.resume_experience_layout, "field 'resumeExperienceView'");
  }

  /**
   * Drops the three view references so the activity stops holding views that have gone away.
   */
  public static void reset(MyResumeExperienceActivity target) {
    target.actionBack = null;
    target.actionSave = null;
    target.resumeExperienceView = null;
  }
}
