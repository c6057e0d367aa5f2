/*
 * Finds the required view with id index in source and stores it in HeaderViewHolder.index. reset
 * sets that field back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CityListAdapter$HeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListAdapter.HeaderViewHolder target, Object source) {
    target.index = (TextView) finder.findRequiredView(source, R.id.index, "field 'index'");
  }

  public static void reset(CityListAdapter.HeaderViewHolder target) {
    target.index = null;
  }
}
