/*
 * Binds MiDanListActivity's weex container, right-hand title text and network error layout. Clicks
 * on the right text, return and reload views are routed to target.onClick, and reset nulls the
 * three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MiDanListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MiDanListActivity target, Object source) {
    target.weexLayout = (RelativeLayout) finder.findRequiredView(source, R.id.weex_view_layout, "field 'weexLayout'");
    View view;
    // The right text is both a field and a click target, which lets onClick rewrite its label on
    // each tap.
    view = finder.findRequiredView(source, R.id.navigation_right_text, "field 'rightText' and method 'onClick'");
    target.rightText = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    target.errorDefaultLayout = (LinearLayout) finder.findRequiredView(source, R.id.network_error_layout, "field 'errorDefaultLayout'");
    // The return and reload views get listeners only, so reset has no fields to clear for them.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_again_load, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the three fields but leaves every listener attached.
   */
  public static void reset(MiDanListActivity target) {
    target.weexLayout = null;
    target.rightText = null;
    target.errorDefaultLayout = null;
  }
}
