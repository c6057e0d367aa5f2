/*
 * Binds the views of a MarketListFragment layout to the fragment's fields and wires up click
 * handling. inject looks up each id in the given source and stores the view in the matching field
 * where there is one. For five ids it also sets a listener that forwards the click to the
 * fragment's single onClick, which tells the views apart by id. reset later nulls the six stored
 * fields, so it belongs after the views are no longer used.
 */
package com.daltevia.ailinggong.ui.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MarketListFragment$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent, and the quoted text
   * names the field or method in that failure, so every id here must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final MarketListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.market_list_data, "field 'rvMarketList'");
    target.rvMarketList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.bg, "field 'background' and method 'onClick'");
    target.background = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = view;
    view = finder.findRequiredView(source, R.id.action_city, "field 'actionCity' and method 'onClick'");
    target.actionCity = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_search_market, "field 'etSearchMarket'");
    target.etSearchMarket = (EditText) view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) view;
    // These three ids have no field; they are looked up only so that their clicks reach onClick.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bottom_bar, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay attached to the views.
   */
  public static void reset(MarketListFragment target) {
    target.rvMarketList = null;
    target.background = null;
    target.dialog = null;
    target.actionCity = null;
    target.etSearchMarket = null;
    target.refreshLayout = null;
  }
}
