/*
 * Binds the intention screen's views for ButterKnife. inject finds the back button, the save
 * button and the frame that holds the rendered page, stores them on the target, and sends both
 * buttons' clicks to the target's onClick. reset nulls the same three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeIntentionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyResumeIntentionActivity target, Object source) {
    View view;
    // The description string names the field and method, so a required lookup that finds no view
    // can say which binding failed.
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
    target.resumeIntentionView = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.resume_intention_layout, "field 'resumeIntentionView'");
  }

  /**
   * Releases the view references so the activity no longer keeps them after its views are gone.
   */
  public static void reset(MyResumeIntentionActivity target) {
    target.actionBack = null;
    target.actionSave = null;
    target.resumeIntentionView = null;
  }
}
