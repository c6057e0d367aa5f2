/*
 * Binds the Alipay update screen's views. It stores the required container layout in the target's
 * field and sends clicks on the back action to the target's onClick. reset clears only the
 * container field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class UpdateAliPayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UpdateAliPayActivity target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.modify_alipay_view, "field 'modifyAliPayView'");
    target.modifyAliPayView = (RelativeLayout) view;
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

  public static void reset(UpdateAliPayActivity target) {
    target.modifyAliPayView = null;
  }
}
