/*
 * Binds MyCitySearchActivity's back button and its city search container by resource id. It routes
 * the button's clicks to the activity's onClick method, and casts the container to FrameLayout.
 * reset clears both fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyCitySearchActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MyCitySearchActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
        target.actionBack = view;
        // This listener is replaced when the activity's initWidgets later sets its own listener on
        // the same view.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.search_city_layout, "field 'citySearchView'");
        target.citySearchView = (FrameLayout) view;
    }

    public static void reset(com.daltevia.ailinggong.ui.activity.MyCitySearchActivity target) {
        target.actionBack = null;
        target.citySearchView = null;
    }
}
