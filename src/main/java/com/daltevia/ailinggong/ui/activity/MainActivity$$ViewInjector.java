/*
 * Binds MainActivity's view fields to views in the inflated layout, and clears them again. inject
 * asks the Finder for each resource id in turn, casts the view to the field's type and stores it
 * on the target. reset sets the same eleven fields back to null, so after reset the activity holds
 * no view references until inject runs again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.ControlScrollViewPager;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewInjector
{
    /**
     * Every lookup goes through findRequiredView, so an id absent from source fails the whole
     * injection. The quoted field name is the text used to report which binding was missing. A
     * view of another class fails at its cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MainActivity target, Object source)
    {
        Object view;

        view = finder.findRequiredView(source, R.id.navigation, "field 'bottomNavigationBar'");
        target.bottomNavigationBar = (BottomBarLayout) view;
        view = finder.findRequiredView(source, R.id.fragment_container, "field 'viewPager'");
        target.viewPager = (ControlScrollViewPager) view;
        view = finder.findRequiredView(source, R.id.layout_home_guide1, "field 'layoutHomeGuide1'");
        target.layoutHomeGuide1 = (BGABanner) view;
        view = finder.findRequiredView(source, R.id.select_job_layout, "field 'selectJobLayout'");
        target.selectJobLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.select_job_title, "field 'selectJobTitle'");
        target.selectJobTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.select_job_content, "field 'selectJobContent'");
        target.selectJobContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.select_job_recyclerview, "field 'selectJobRecycleView'");
        target.selectJobRecycleView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.btn_select_comfirm, "field 'selectJobConfirm'");
        target.selectJobConfirm = (Button) view;
        view = finder.findRequiredView(source, R.id.bot_mask, "field 'botMask'");
        target.botMask = (FrameLayout) view;
        // thirdTab and firstTab are bound as separate BottomBarItem views next to the bar itself,
        // so MainActivity can relabel or hide single tabs without searching the bar.
        view = finder.findRequiredView(source, R.id.third_tab, "field 'thirdTab'");
        target.thirdTab = (BottomBarItem) view;
        view = finder.findRequiredView(source, R.id.first_tab, "field 'firstTab'");
        target.firstTab = (BottomBarItem) view;
    }

    /**
     * Clears every field that inject sets. Any later read of these fields sees null until inject
     * runs again.
     */
    public static void reset(com.daltevia.ailinggong.ui.activity.MainActivity target)
    {
        target.bottomNavigationBar = null;
        target.viewPager = null;
        target.layoutHomeGuide1 = null;
        target.selectJobLayout = null;
        target.selectJobTitle = null;
        target.selectJobContent = null;
        target.selectJobRecycleView = null;
        target.selectJobConfirm = null;
        target.botMask = null;
        target.thirdTab = null;
        target.firstTab = null;
    }
}
