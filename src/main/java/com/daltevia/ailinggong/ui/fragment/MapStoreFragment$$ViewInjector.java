/*
 * Connects the fragment to its inflated layout through ButterKnife's Finder. inject stores the map
 * view in mMapView and gives five buttons a click listener each; all five forward to the
 * fragment's single OnClick method, which tells them apart by view id. inject must run after the
 * layout is inflated, because every lookup searches the given source, and reset later clears the
 * map view reference.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.daltevia.ailinggong.R;

public class MapStoreFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MapStoreFragment target, Object source) {
        View view;
        // The description string names the field being filled, so a layout without this id makes
        // the required-view lookup fail with a message that says which binding broke.
        view = finder.findRequiredView(source, R.id.bmapView, "field 'mMapView'");
        target.mMapView = (MapView) view;
        // The back, refresh, zoom in, zoom out and commit buttons all route to the same handler,
        // so adding a button here also needs a matching case in OnClick.
        view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_refresh_mylocation, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.map_zoom_in, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.map_zoom_out, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.store_commit, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Only the map view field is cleared; the click listeners stay attached to their views.
     */
    public static void reset(MapStoreFragment target) {
        target.mMapView = null;
    }
}
