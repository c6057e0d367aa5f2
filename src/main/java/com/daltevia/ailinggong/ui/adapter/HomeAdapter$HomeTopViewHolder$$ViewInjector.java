/*
 * Wires the header views of the home list into a HomeAdapter.HomeTopViewHolder, and releases them
 * again. inject resolves each id on source through the finder, casts the view and assigns the
 * matching field. These cover the banner pager, its dot row, six entry layouts and the map-task
 * frame. reset nulls the same nine fields. HomeAdapter reads these fields when it binds the header
 * and when it auto-scrolls the banner.
 */
package com.daltevia.ailinggong.ui.adapter;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class HomeAdapter$HomeTopViewHolder$$ViewInjector {
    /**
     * A missing id makes the finder fail with the quoted field description. A view of another
     * class fails at its cast, so the layout must supply a ViewPager, LinearLayouts and a
     * FrameLayout exactly as cast here.
     */
    public static void inject(ButterKnife.Finder finder, final HomeAdapter.HomeTopViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ads, "field 'adViewPager'");
        target.adViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_dots, "field 'layoutDots'");
        target.layoutDots = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.hall_cell, "field 'layoutHallCell'");
        target.layoutHallCell = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.task_distribute, "field 'layoutTaskDist'");
        target.layoutTaskDist = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.hall_recruitment_area, "field 'layoutHallJob'");
        target.layoutHallJob = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.hall_daltevia_community, "field 'layoutHallComm'");
        target.layoutHallComm = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.hall_easy_task, "field 'layoutEasyTask'");
        target.layoutEasyTask = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.hall_points_store, "field 'layoutPointsStore'");
        target.layoutPointsStore = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_home_map_task, "field 'mapTask'");
        target.mapTask = (FrameLayout) view;
    }

    /**
     * Clears all nine references so the holder keeps no views after reset.
     */
    public static void reset(HomeAdapter.HomeTopViewHolder target) {
        target.adViewPager = null;
        target.layoutDots = null;
        target.layoutHallCell = null;
        target.layoutTaskDist = null;
        target.layoutHallJob = null;
        target.layoutHallComm = null;
        target.layoutEasyTask = null;
        target.layoutPointsStore = null;
        target.mapTask = null;
    }
}
