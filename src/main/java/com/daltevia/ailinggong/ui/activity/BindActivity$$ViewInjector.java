/*
 * Binds BindActivity's views from a lookup source: inject finds four required views, stores them
 * in the activity's fields, and routes clicks from three views to the single target.onClick, which
 * tells them apart by view id. reset clears only the four field references, and the click
 * listeners set on the views stay attached.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class BindActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.BindActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // member being bound for that error message.
    view = finder.findRequiredView(source, R.id.et_telephone, "field 'etPhone'");
    target.etPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_vcode, "field 'etVCode'");
    target.etVCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_get_vcode, "field 'tvGetVcode' and method 'onClick'");
    target.tvGetVcode = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.register_notice, "field 'registerNotice'");
    target.registerNotice = (TextView) view;
    // The back and bind views are looked up only to attach listeners, so no field holds them.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_bind, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  public static void reset(com.daltevia.ailinggong.ui.activity.BindActivity target) {
    target.etPhone = null;
    target.etVCode = null;
    target.tvGetVcode = null;
    target.registerNotice = null;
  }
}
