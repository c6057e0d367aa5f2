/*
 * Binds the withdraw screen's views. It stores the required container layout in the target's field
 * and sends clicks on the back action to the target's onClick. reset clears only the container
 * field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WithdrawActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WithdrawActivity target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.witdfraw_view, "field 'witdfrawView'");
    target.witdfrawView = (RelativeLayout) view;
    finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'")
      .setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View v
          ) {
            target.onClick(v);
          }
        });
  }

  public static void reset(WithdrawActivity target) {
    target.witdfrawView = null;
  }
}
