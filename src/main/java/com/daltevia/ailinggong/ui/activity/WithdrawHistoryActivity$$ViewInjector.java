/*
 * Binds four views of a WithdrawHistoryActivity by resource id, sends taps on the back control to
 * its onClick, and clears those fields again in reset.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class WithdrawHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.WithdrawHistoryActivity target, Object source) {
    View view;
    // The description string names the field, so ButterKnife can report which binding failed if
    // the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_withdraw_history, "field 'rvHistories'");
    target.rvHistories = (androidx.recyclerview.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
    target.placeHolder = view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    // The anonymous listener captures target, so each tap forwards the tapped view to the
    // activity's onClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each field that inject set, so the activity stops holding its views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.WithdrawHistoryActivity target) {
    target.refreshLayout = null;
    target.rvHistories = null;
    target.placeHolder = null;
    target.actionBack = null;
  }
}
