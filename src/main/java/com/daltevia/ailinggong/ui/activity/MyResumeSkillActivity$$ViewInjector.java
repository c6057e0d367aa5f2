/*
 * Binds the back button, the save button and the Weex container of MyResumeSkillActivity, and
 * sends clicks on both buttons to its onClick; reset clears the same three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeSkillActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyResumeSkillActivity target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, naming the field and method from this description
    // string.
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
    target.resumeSkillView = (FrameLayout) finder.findRequiredView(source, R.id.resume_skill_layout, "field 'resumeSkillView'");
  }

  /**
   * Only the field references are cleared; listeners stay on the views.
   */
  public static void reset(MyResumeSkillActivity target) {
    target.actionBack = null;
    target.actionSave = null;
    target.resumeSkillView = null;
  }
}
