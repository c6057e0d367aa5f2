/*
 * Binds the three views of an address search row to the matching holder fields by id; reset sets
 * the same fields back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class AddressSearchListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup is a required view, so a layout missing one of these ids fails here with the
   * quoted field name in the error.
   */
  public static void inject(ButterKnife.Finder finder, final AddressSearchListAdapter.ViewHolder target, Object source) {
    target.poiContainer = (LinearLayout) finder.findRequiredView(source, R.id.poi_container, "field 'poiContainer'");
    target.poiName = (TextView) finder.findRequiredView(source, R.id.poi_name, "field 'poiName'");
    target.poiAddress = (TextView) finder.findRequiredView(source, R.id.poi_address, "field 'poiAddress'");
  }

  public static void reset(AddressSearchListAdapter.ViewHolder target) {
    target.poiContainer = null;
    target.poiName = null;
    target.poiAddress = null;
  }
}
