/*
 * Binds the community activity's views and click handlers. inject looks up three required views by
 * id in the given source and stores them in the activity's fields. It gives three buttons
 * listeners that forward every click to the activity's one onClick, and a missing id makes
 * findRequiredView fail with the quoted description. reset clears only the three fields and leaves
 * the listeners on their views.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WebViewCommunityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewCommunityActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_share_container, "field 'layoutShare'");
    target.layoutShare = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.select_my_comm, "field 'selectMyComm'");
    target.selectMyComm = view;
    view = finder.findRequiredView(source, R.id.select_umeng_comm, "field 'selectUmengComm'");
    target.selectUmengComm = view;
    // All three buttons share one handler, so the activity tells them apart by view id.
    view = finder.findRequiredView(source, R.id.cb_go_back, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_umeng_comm, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_my_community, "method 'onClick'");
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

  public static void reset(WebViewCommunityActivity target) {
    target.layoutShare = null;
    target.selectMyComm = null;
    target.selectUmengComm = null;
  }
}
