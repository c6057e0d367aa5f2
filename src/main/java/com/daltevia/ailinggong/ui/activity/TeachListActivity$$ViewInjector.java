/*
 * Binds the teach list screen's views. It stores the required container layout in the target's
 * field and sends clicks on the back action to the target's OnClick. reset clears only the
 * container field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TeachListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeachListActivity target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.teach_list_layout, "field 'teachListLayout'");
    target.teachListLayout = (RelativeLayout) view;
    finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'")
      .setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View v
          ) {
            target.OnClick(v);
          }
        });
  }

  public static void reset(TeachListActivity target) {
    target.teachListLayout = null;
  }
}
