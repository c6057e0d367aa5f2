/*
 * Looks up seven views of a WithdrawHistoryAdapter.ViewHolder in the source by id and stores each
 * in its field; reset sets all seven back to null. Each lookup goes through
 * finder.findRequiredView, which fails with the quoted field name when the id is absent. A layout
 * lacking any one of these ids therefore stops injection at that view.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class WithdrawHistoryAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.adapter.WithdrawHistoryAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_start_time, "field 'startTime'");
    target.startTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_update_time, "field 'updateTime'");
    target.updateTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_timeline_icon_bg, "field 'civ'");
    target.civ = (CircleImageView) view;
    // item_timeline_view is kept as a plain View, so no cast is needed and any view type at that
    // id is accepted.
    view = finder.findRequiredView(source, R.id.item_timeline_view, "field 'item_timeline_view'");
    target.item_timeline_view = view;
    view = finder.findRequiredView(source, R.id.item_timeline_content, "field 'tvStatus'");
    target.tvStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_timeline_money, "field 'credit'");
    target.credit = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_round_icon, "field 'tvRoundIcon'");
    target.tvRoundIcon = (TextView) view;
  }

  public static void reset(com.daltevia.ailinggong.ui.adapter.WithdrawHistoryAdapter.ViewHolder target) {
    target.startTime = null;
    target.updateTime = null;
    target.civ = null;
    target.item_timeline_view = null;
    target.tvStatus = null;
    target.credit = null;
    target.tvRoundIcon = null;
  }
}
