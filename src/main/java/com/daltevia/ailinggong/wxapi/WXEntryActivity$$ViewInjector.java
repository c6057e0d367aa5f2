/*
 * Binds a WXEntryActivity to its inflated views: inject looks up each required id in the source,
 * stores the bg and dialog views in the activity's fields, and routes clicks on bg, btn_cancel,
 * wx_session and wx_moment to the activity's single onClick(View), which tells them apart by id.
 * reset clears the two fields again.
 */
package com.daltevia.ailinggong.wxapi;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WXEntryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.wxapi.WXEntryActivity target, Object source) {
    View view;
    // The description string is what ButterKnife reports when the id cannot be found in the
    // source.
    view = finder.findRequiredView(source, R.id.bg, "field 'background' and method 'onClick'");
    target.background = (FrameLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    target.dialog = (LinearLayout) finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.wx_session, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.wx_moment, "method 'onClick'");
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
   * Only the stored fields are cleared; the click listeners set by inject stay on the views.
   */
  public static void reset(com.daltevia.ailinggong.wxapi.WXEntryActivity target) {
    target.background = null;
    target.dialog = null;
  }
}
