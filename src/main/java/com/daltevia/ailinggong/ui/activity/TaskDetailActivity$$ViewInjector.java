/*
 * Fills fifteen widget fields of TaskDetailActivity by looking up views by resource id through a
 * ButterKnife Finder, and sends clicks on five views to the activity's single onClick. inject has
 * to run once the layout exists so that every lookup succeeds. reset then clears the same fields,
 * so the activity stops holding those views.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskDetailActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent, and the quoted text names the field or method in
   * that error. Each cast that follows throws ClassCastException if the layout uses a different
   * widget type at that id.
   */
  public static void inject(ButterKnife.Finder finder, final TaskDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStartTask'");
    target.btnStartTask = (Button) view;
    view = finder.findRequiredView(source, R.id.action_cancel, "field 'actionCancel'");
    target.actionCancel = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_check_in, "field 'layoutCheckIn'");
    // layoutCheckIn is stored as a plain View with no cast, so any widget type at this id is
    // accepted.
    target.layoutCheckIn = view;
    view = finder.findRequiredView(source, R.id.tv_check_in_address, "field 'tvCheckInAddress'");
    target.tvCheckInAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_check_is_success, "field 'tvCheckIsSuccess'");
    target.tvCheckIsSuccess = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_again_check, "field 'btServerCheckLoca' and method 'onClick'");
    target.btServerCheckLoca = (Button) view;
    // All five click listeners call the same target.onClick. That method must tell
    // btn_again_check, btn_confirm_check_in, tv_admin, btn_modify_answer and action_return apart
    // by the view it is given.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_near_navigation, "field 'btNearNavigation'");
    target.btNearNavigation = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_confirm_check_in, "field 'btnConfirmCheck' and method 'onClick'");
    target.btnConfirmCheck = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rg_upload_type, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rb_cache_upload, "field 'rbCacheUpload'");
    target.rbCacheUpload = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb_timely_upload, "field 'rbTimelyUpload'");
    target.rbTimelyUpload = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_admin, "field 'tvAdmin' and method 'onClick'");
    target.tvAdmin = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_detail_list, "field 'rvDetailList'");
    target.rvDetailList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.btn_modify_answer, "field 'btModifyAnswer' and method 'onClick'");
    target.btModifyAnswer = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClick(view);
      }
    });
    // action_return is looked up only to attach its click listener. No field keeps it, so reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulls exactly the fields that inject assigned. The click listeners stay on their views and
   * still refer to the target.
   */
  public static void reset(TaskDetailActivity target) {
    target.btnStartTask = null;
    target.actionCancel = null;
    target.layoutCheckIn = null;
    target.tvCheckInAddress = null;
    target.tvCheckIsSuccess = null;
    target.btServerCheckLoca = null;
    target.btNearNavigation = null;
    target.btnConfirmCheck = null;
    target.radioGroup = null;
    target.rbCacheUpload = null;
    target.rbTimelyUpload = null;
    target.tvAdmin = null;
    target.rvDetailList = null;
    target.swipeRefreshLayout = null;
    target.btModifyAnswer = null;
  }
}
