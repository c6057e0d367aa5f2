/*
 * Binds TeachHelpListActivity's views for ButterKnife. inject stores the teach_helplist_layout
 * container and the title_homepage text view, and forwards action_go_back clicks to the activity's
 * OnClick. reset nulls both stored fields but leaves the back button's listener in place.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TeachHelpListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeachHelpListActivity target, Object source) {
    View view;
    target.teachHelpListLayout = (RelativeLayout) finder.findRequiredView(source, R.id.teach_helplist_layout, "field 'teachHelpListLayout'");
    // The title view must be a TextView in the layout, since the activity writes the list type
    // into it.
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.title_homepage, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(TeachHelpListActivity target) {
    target.teachHelpListLayout = null;
    target.tvTitle = null;
  }
}
