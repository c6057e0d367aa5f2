/*
 * Binds ModifyNicknameActivity's views. inject stores the page container in userInfoView and
 * routes clicks on the back button to the activity's onClick. reset clears only the container
 * field, and the click listener stays on its view.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ModifyNicknameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyNicknameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_username_view, "field 'userInfoView'");
    target.userInfoView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.onClick(v);
        }
      });
  }

  public static void reset(ModifyNicknameActivity target) {
    target.userInfoView = null;
  }
}
