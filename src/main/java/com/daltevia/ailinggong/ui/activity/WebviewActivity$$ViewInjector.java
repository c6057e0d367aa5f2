/*
 * Binds WebviewActivity's views by resource id and sends clicks from three of them to the
 * activity's onClick. inject requires every view listed and gives findRequiredView a description
 * naming the field or method it serves. reset clears the bound fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.ProgressWebView;

public class WebviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.WebviewActivity target, Object source) {
    target.webView = (ProgressWebView) finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    View view;
    // tv_wx_share is both stored in btWxShare and given a click listener, so a single lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.tv_wx_share, "field 'btWxShare' and method 'onClick'");
    target.btWxShare = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.errorDefaultLayout = (LinearLayout) finder.findRequiredView(source, R.id.network_error_layout, "field 'errorDefaultLayout'");
    // The back and reload buttons only get listeners; no field keeps them.
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_again_load, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Only the four bound fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.WebviewActivity target) {
    target.webView = null;
    target.title = null;
    target.btWxShare = null;
    target.errorDefaultLayout = null;
  }
}
