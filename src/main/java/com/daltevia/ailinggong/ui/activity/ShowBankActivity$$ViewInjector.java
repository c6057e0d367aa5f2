/*
 * Generated ButterKnife binder for ShowBankActivity: inject looks up the required show_bank_view
 * container and back button in the source and wires the button's click to target.OnClick, and
 * reset clears the view field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ShowBankActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.ShowBankActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_bank_view, "field 'showBankView'");
    target.showBankView = (RelativeLayout) view;
    // The back button is not stored on the target; only its listener is attached, so reset has
    // nothing to clear for it.
    finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View clickedView) {
              target.OnClick(clickedView);
            }
          });
  }

  public static void reset(com.daltevia.ailinggong.ui.activity.ShowBankActivity target) {
    target.showBankView = null;
  }
}
