/*
 * Binds the notification list screen's views into NotificationListActivity through ButterKnife's
 * finder, and reset clears them again. Each lookup is required, so inject only works after a
 * layout containing all five ids has been set.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;

public class NotificationListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.NotificationListActivity target, Object source) {
    View view;
    // The quoted text names the field in the error the finder raises when this id is missing.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.rv_notifications, "field 'rvNotifications'");
    target.rvNotifications = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
    target.placeHolder = view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.title_homepage, "field 'tvTopTitle'");
    target.tvTopTitle = (TextView) view;
  }

  /**
   * Nulls each of the five references that inject set, so the activity stops holding the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.NotificationListActivity target) {
    target.refreshLayout = null;
    target.rvNotifications = null;
    target.placeHolder = null;
    target.actionBack = null;
    target.tvTopTitle = null;
  }
}
