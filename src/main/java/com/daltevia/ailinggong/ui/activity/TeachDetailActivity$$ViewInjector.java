/*
 * Binds TeachDetailActivity's views for ButterKnife. inject stores the teach_detail_layout
 * container and forwards clicks on action_go_back to the activity's OnClick method. reset clears
 * the stored container.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TeachDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeachDetailActivity target, Object source) {
    View view;
    target.teachDetailLayout = (RelativeLayout) finder.findRequiredView(source, R.id.teach_detail_layout, "field 'teachDetailLayout'");
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The listener calls OnClick with a capital O, matching the activity's handler name
          // exactly.
          target.OnClick(p0);
        }
      });
  }

  public static void reset(TeachDetailActivity target) {
    target.teachDetailLayout = null;
  }
}
