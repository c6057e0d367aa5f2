/*
 * Binds MapActivity's views from a source onto the activity's fields, wires their click handlers,
 * and later clears those fields again. inject looks up each id through the supplied
 * ButterKnife.Finder and casts the result to the field's declared widget type. For clickable ids
 * it installs an anonymous listener that forwards every click to target.OnClick, which must tell
 * the views apart by id. Some ids get both a field and a listener, some only a field, and the last
 * six only a listener. reset nulls each field that inject assigned, so it has to mirror inject
 * whenever a binding is added or removed.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.RadarLayout;

/**
 * Has no state of its own: both methods are static and act only on the MapActivity passed in, so
 * one class serves every instance.
 */
public class MapActivity$$ViewInjector {
  /**
   * findRequiredView fails for any id missing from source, and the quoted description names the
   * field or method in the error. A view of the wrong class fails at the cast. Either failure
   * stops the binding partway and leaves every later field unassigned. source is whatever the
   * Finder knows how to search, such as the activity itself or an inflated view.
   */
  public static void inject(ButterKnife.Finder finder, final MapActivity target, Object source) {
    target.layoutBmapView = (FrameLayout) finder.findRequiredView(source, R.id.layout_bmapview, "field 'layoutBmapView'");
    target.findTaskCount = (TextView) finder.findRequiredView(source, R.id.find_task_count, "field 'findTaskCount'");
    target.tvSumMoney = (TextView) finder.findRequiredView(source, R.id.tv_sum_money, "field 'tvSumMoney'");
    target.ivMyLocationPas = (ImageView) finder.findRequiredView(source, R.id.iv_my_location_pas, "field 'ivMyLocationPas'");
    target.myLocationRadar = (RadarLayout) finder.findRequiredView(source, R.id.my_location_radar, "field 'myLocationRadar'");
    target.routePlanLayout = (LinearLayout) finder.findRequiredView(source, R.id.route_plan_layout, "field 'routePlanLayout'");
    // The three mode icons bind to the ids ending in _text. The route_plan_bus and route_plan_walk
    // container ids are bound further down as click targets, and route_plan_drive only as a click
    // target with no field.
    target.routePlanDrive = (ImageView) finder.findRequiredView(source, R.id.route_plan_drive_text, "field 'routePlanDrive'");
    target.routePlanBus = (ImageView) finder.findRequiredView(source, R.id.route_plan_bus_text, "field 'routePlanBus'");
    target.routePlanWalk = (ImageView) finder.findRequiredView(source, R.id.route_plan_walk_text, "field 'routePlanWalk'");
    target.routePlanDriveMin = (TextView) finder.findRequiredView(source, R.id.route_plan_drive_min, "field 'routePlanDriveMin'");
    target.routePlanBusMin = (TextView) finder.findRequiredView(source, R.id.route_plan_bus_min, "field 'routePlanBusMin'");
    target.routePlanWalkMin = (TextView) finder.findRequiredView(source, R.id.route_plan_walk_min, "field 'routePlanWalkMin'");
    // The field name differs from its id: the route-plan pager is looked up under the generic
    // viewPager id.
    target.routePlanBusVp = (ViewPager) finder.findRequiredView(source, R.id.viewPager, "field 'routePlanBusVp'");
    // One local is reused for every binding that needs both a cast field and a listener, so each
    // listener attaches to the view fetched just before it.
    View view;
    view = finder.findRequiredView(source, R.id.add_market_frame_notice, "field 'addMarketHelpFrame' and method 'OnClick'");
    target.addMarketHelpFrame = (FrameLayout) view;
    // Each listener captures the final target parameter and passes the clicked view straight
    // through. OnClick therefore receives all fifteen clickable views and must branch on view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.multi_route_plan_frame_notice, "field 'routePlanHelpFrame' and method 'OnClick'");
    target.routePlanHelpFrame = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.multi_route_plan, "field 'multiRoutePlan' and method 'OnClick'");
    target.multiRoutePlan = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.multi_route_plan_review, "field 'multiRoutePlanReview' and method 'OnClick'");
    target.multiRoutePlanReview = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_show_map_list, "field 'allTaskLayout' and method 'OnClick'");
    target.allTaskLayout = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.route_plan_bus, "field 'rpBusLayout' and method 'OnClick'");
    target.rpBusLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.route_plan_walk, "field 'rpWalkLayout' and method 'OnClick'");
    target.rpWalkLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    // Field-only bindings resume here between click bindings. Order matters only in that a failed
    // lookup stops everything after it.
    target.taskSearchLayout = (LinearLayout) finder.findRequiredView(source, R.id.tasks_search_layout, "field 'taskSearchLayout'");
    target.searchTask = (EditText) finder.findRequiredView(source, R.id.et_search_task, "field 'searchTask'");
    view = finder.findRequiredView(source, R.id.cacel_layout, "field 'cacelLayout' and method 'OnClick'");
    target.cacelLayout = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    // rvNearTaskList is declared and cast as a FrameLayout, so the map_task_list id must resolve
    // to a FrameLayout or the cast throws.
    target.rvNearTaskList = (FrameLayout) finder.findRequiredView(source, R.id.map_task_list, "field 'rvNearTaskList'");
    target.frameNoData = (FrameLayout) finder.findRequiredView(source, R.id.search_no_data, "field 'frameNoData'");
    target.routeDiatanceLayout = (FrameLayout) finder.findRequiredView(source, R.id.layout_route_distance, "field 'routeDiatanceLayout'");
    target.routeDiatanceText = (TextView) finder.findRequiredView(source, R.id.text_route_distance, "field 'routeDiatanceText'");
    target.naviNoticeLayout = (LinearLayout) finder.findRequiredView(source, R.id.navi_notice_layout, "field 'naviNoticeLayout'");
    view = finder.findRequiredView(source, R.id.hide_store_check_task_layout, "field 'hideStoreCheckTaskLayout' and method 'OnClick'");
    target.hideStoreCheckTaskLayout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    target.hideStoreCheckTaskIv = (ImageView) finder.findRequiredView(source, R.id.hide_store_check_task_icon, "field 'hideStoreCheckTaskIv'");
    target.poiRecycleView = (RecyclerView) finder.findRequiredView(source, R.id.poi_list, "field 'poiRecycleView'");
    target.searchTab = (LinearLayout) finder.findRequiredView(source, R.id.search_tab, "field 'searchTab'");
    target.searchTabContent = (LinearLayout) finder.findRequiredView(source, R.id.search_tab_content, "field 'searchTabContent'");
    target.searchTabLoaction = (TextView) finder.findRequiredView(source, R.id.search_tab_location, "field 'searchTabLoaction'");
    target.searchTabTask = (TextView) finder.findRequiredView(source, R.id.search_tab_task, "field 'searchTabTask'");
    target.searchMode = (TextView) finder.findRequiredView(source, R.id.search_mode, "field 'searchMode'");
    // From here on, views get a listener but no field, so reset has nothing to clear for them and
    // their listeners stay attached.
    view = finder.findRequiredView(source, R.id.action_return, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_refresh_mylocation, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_zoom_in, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_zoom_out, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.route_plan_drive, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.return_route_plan, "method 'OnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Sets to null each of the 36 fields that inject assigns, in the same order, so the activity no
   * longer holds the view references. It neither removes click listeners nor touches the
   * listener-only views.
   */
  public static void reset(MapActivity target) {
    target.layoutBmapView = null;
    target.findTaskCount = null;
    target.tvSumMoney = null;
    target.ivMyLocationPas = null;
    target.myLocationRadar = null;
    target.routePlanLayout = null;
    target.routePlanDrive = null;
    target.routePlanBus = null;
    target.routePlanWalk = null;
    target.routePlanDriveMin = null;
    target.routePlanBusMin = null;
    target.routePlanWalkMin = null;
    target.routePlanBusVp = null;
    target.addMarketHelpFrame = null;
    target.routePlanHelpFrame = null;
    target.multiRoutePlan = null;
    target.multiRoutePlanReview = null;
    target.allTaskLayout = null;
    target.rpBusLayout = null;
    target.rpWalkLayout = null;
    target.taskSearchLayout = null;
    target.searchTask = null;
    target.cacelLayout = null;
    target.rvNearTaskList = null;
    target.frameNoData = null;
    target.routeDiatanceLayout = null;
    target.routeDiatanceText = null;
    target.naviNoticeLayout = null;
    target.hideStoreCheckTaskLayout = null;
    target.hideStoreCheckTaskIv = null;
    target.poiRecycleView = null;
    target.searchTab = null;
    target.searchTabContent = null;
    target.searchTabLoaction = null;
    target.searchTabTask = null;
    target.searchMode = null;
  }
}
