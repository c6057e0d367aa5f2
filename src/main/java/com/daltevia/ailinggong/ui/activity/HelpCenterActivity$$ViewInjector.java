/*
 * Binds HelpCenterActivity's back button and search field through ButterKnife's Finder, routing
 * clicks on both to target.OnClick, which switches on the view id; findRequiredView fails if
 * either view is missing from the source.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class HelpCenterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.HelpCenterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.et_search_help, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
  }

  /**
   * Empty, since inject stores no view references on the target.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.HelpCenterActivity target) {
  }
}
