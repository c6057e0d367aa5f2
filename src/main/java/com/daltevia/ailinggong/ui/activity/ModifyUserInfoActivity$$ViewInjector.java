/*
 * Binds ModifyUserInfoActivity's views. inject stores the profile page container in userInfoView
 * and routes back-button clicks to the activity's onClick. reset clears only the container field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ModifyUserInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModifyUserInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.modify_userinfo_view, "field 'userInfoView'");
    target.userInfoView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.onClick(v);
        }
      });
  }

  public static void reset(ModifyUserInfoActivity target) {
    target.userInfoView = null;
  }
}
