/*
 * Binds SjShopFragment's back button and WebView from the source view and sends back-button clicks
 * to the fragment's OnClick; reset clears both references.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class SjShopFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.SjShopFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, naming the quoted field in its message, so both
    // views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionGoBack' and method 'OnClick'");
    target.actionGoBack = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.OnClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.store_view, "field 'storeWebView'");
    target.storeWebView = (android.webkit.WebView) view;
  }

  /**
   * Only the view references are cleared; the click listener stays on the view.
   */
  public static void reset(com.daltevia.ailinggong.ui.fragment.SjShopFragment target) {
    target.actionGoBack = null;
    target.storeWebView = null;
  }
}
