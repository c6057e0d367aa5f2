/*
 * Binds IdCardVerifyActivity's views once its layout is set: inject finds the required container
 * and wires the back button to OnClick, and reset clears the view field so the activity no longer
 * holds it.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class IdCardVerifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IdCardVerifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_idcard_view, "field 'modifyIDCardView'");
    target.modifyIDCardView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(IdCardVerifyActivity target) {
    target.modifyIDCardView = null;
  }
}
