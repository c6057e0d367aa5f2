/*
 * Binds the fragment's web view field from its inflated layout and clears it again, so the
 * fragment holds the view only between inject and reset.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyCommunityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.fragment.MyCommunityFragment target, Object source) {
    View view;
    // Fails with the quoted field description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.web_mycommunity, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(com.daltevia.ailinggong.ui.fragment.MyCommunityFragment target) {
    target.webView = null;
  }
}
