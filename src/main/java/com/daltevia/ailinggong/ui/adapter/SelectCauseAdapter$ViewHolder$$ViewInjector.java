/*
 * Binds and clears the two child views of a SelectCauseAdapter.ViewHolder. inject finds each
 * required view by id in the source through the ButterKnife finder and casts it onto the matching
 * holder field. reset sets both fields back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class SelectCauseAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectCauseAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cause_text, "field 'tvCause'");
    target.tvCause = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
    target.layoutItem = (LinearLayout) view;
  }

  public static void reset(SelectCauseAdapter.ViewHolder target) {
    target.tvCause = null;
    target.layoutItem = null;
  }
}
