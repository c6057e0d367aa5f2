/*
 * Binds the address item's views. inject finds the container, the address text and the check image
 * by id in source and casts each into the holder. reset sets all three back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class PoiListAdapter$ViewHolder$$ViewInjector {
    /**
     * Each lookup is required, so an id missing from the item layout stops binding with an error
     * that names the field.
     */
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.adapter.PoiListAdapter.ViewHolder target, Object source) {
        target.poiContainer = (LinearLayout) finder.findRequiredView(source, R.id.poi_container, "field 'poiContainer'");
        target.poiAddress = (TextView) finder.findRequiredView(source, R.id.poi_address, "field 'poiAddress'");
        target.poiCheck = (ImageView) finder.findRequiredView(source, R.id.poi_checkbox, "field 'poiCheck'");
    }

    public static void reset(com.daltevia.ailinggong.ui.adapter.PoiListAdapter.ViewHolder target) {
        target.poiContainer = null;
        target.poiAddress = null;
        target.poiCheck = null;
    }
}
