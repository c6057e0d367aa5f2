/*
 * Binds the home web activity's five required views into its fields by id; a missing id makes
 * findRequiredView fail with the quoted description. The go-back text view is both stored and
 * given a listener that forwards clicks to the activity's onClick. reset nulls all five fields and
 * leaves that listener in place.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WebViewHomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewHomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.back_home_layout, "field 'layoutBackHome'");
    target.layoutBackHome = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_share_container, "field 'layoutShare'");
    target.layoutShare = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
    target.layoutTop = (FrameLayout) view;
    // One lookup serves both the field and the click binding.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'tvGoBack' and method 'onClick'");
    target.tvGoBack = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(WebViewHomeActivity target) {
    target.webView = null;
    target.layoutBackHome = null;
    target.layoutShare = null;
    target.layoutTop = null;
    target.tvGoBack = null;
  }
}
