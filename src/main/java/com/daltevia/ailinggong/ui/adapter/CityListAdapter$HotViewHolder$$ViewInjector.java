/*
 * Finds the required view with id name in source and stores it in HotViewHolder.name. reset sets
 * that field back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CityListAdapter$HotViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CityListAdapter.HotViewHolder target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
  }

  public static void reset(CityListAdapter.HotViewHolder target) {
    target.name = null;
  }
}
