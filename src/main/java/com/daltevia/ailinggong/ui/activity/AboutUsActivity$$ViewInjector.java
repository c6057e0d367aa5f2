/*
 * Binds the about screen's views to an AboutUsActivity: inject looks up the required container and
 * routes the return button's clicks to the activity's onClick, while reset clears the container
 * field again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AboutUsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.AboutUsActivity target, Object source) {
    target.aboutMeView = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.about_me_view, "field 'aboutMeView'");
    // findRequiredView fails when the id is absent from the layout; the listener forwards every
    // click unchanged to target.onClick.
    finder.findRequiredView(source, R.id.action_return, "method 'onClick'")
        .setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(
                View view
              ) {
                target.onClick(view);
              }
            });
  }

  public static void reset(com.daltevia.ailinggong.ui.activity.AboutUsActivity target) {
    target.aboutMeView = null;
  }
}
