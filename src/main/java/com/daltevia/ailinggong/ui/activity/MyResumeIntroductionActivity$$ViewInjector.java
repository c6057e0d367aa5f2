/*
 * Binds the back button, the save button and the Weex container of MyResumeIntroductionActivity
 * from a finder source, and routes clicks on both buttons to the activity's onClick; reset clears
 * the same three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeIntroductionActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyResumeIntroductionActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and uses this description string to name the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave' and method 'onClick'");
    target.actionSave = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    target.resumeIntroductionView = (FrameLayout) finder.findRequiredView(source, R.id.resume_introduction_layout, "field 'resumeIntroductionView'");
  }

  /**
   * Only the field references are cleared; listeners already set on the views stay attached.
   */
  public static void reset(MyResumeIntroductionActivity target) {
    target.actionBack = null;
    target.actionSave = null;
    target.resumeIntroductionView = null;
  }
}
