/*
 * Wires the header row of the task detail list. inject resolves twenty-one view ids from the
 * inflated source through the ButterKnife finder and assigns each one, cast to its widget class,
 * to the matching holder field. reset sets every one of those fields back to null. Both methods
 * cover the same field set, so a field added to one must be added to the other.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.RichText;

public class TaskDetailAdapter$TaskDetailTopViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the source,
   * so every id here must exist in the header layout; a widget of a different class than the cast
   * fails with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final TaskDetailAdapter.TaskDetailTopViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_task_detail_hint, "field 'layoutTaskDetailHint'");
    target.layoutTaskDetailHint = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.iv_task_hint_left, "field 'ivTaskMsgImage'");
    target.ivTaskMsgImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_task_hint_txt, "field 'tvTaskHintTxt'");
    target.tvTaskHintTxt = (TextView) view;
    // The type badge is only given a background resource, so it is held as a plain View without a
    // cast.
    view = finder.findRequiredView(source, R.id.icon_tasktype_bg, "field 'vTaskTypebg'");
    target.vTaskTypebg = view;
    view = finder.findRequiredView(source, R.id.tv_tasktype_text, "field 'tvTaskTypeText'");
    target.tvTaskTypeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.salary, "field 'tvSalary'");
    target.tvSalary = (TextView) view;
    view = finder.findRequiredView(source, R.id.points, "field 'tvPoints'");
    target.tvPoints = (TextView) view;
    view = finder.findRequiredView(source, R.id.countdown_layout, "field 'countDownLayout'");
    target.countDownLayout = (LinearLayout) view;
    // Despite its iv_ id this target is cast to TextView, because the adapter writes countdown
    // text into it; the layout must declare a TextView under this id.
    view = finder.findRequiredView(source, R.id.iv_show_countdown, "field 'tvShowCountdown'");
    target.tvShowCountdown = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_gold_image, "field 'ivGoldImage'");
    target.ivGoldImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_task_name, "field 'tvTaskTitle'");
    target.tvTaskTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_show_taskid, "field 'rvShowTaskId'");
    target.rvShowTaskId = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_task_id, "field 'tvShowTaskId'");
    target.tvShowTaskId = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_market_name, "field 'tvMarketName'");
    target.tvMarketName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_market_address, "field 'tvMarketLocation'");
    target.tvMarketLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvTaskArea'");
    target.tvTaskArea = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_task_start_time, "field 'tvTaskStartTime'");
    target.tvTaskStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_task_end_time, "field 'tvTaskEndTime'");
    target.tvTaskEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_show_limit_time, "field 'tvShowLimitTime'");
    target.tvShowLimitTime = (TextView) view;
    // RichText is the app's own widget class, so the view under this id must be that class or a
    // subclass of it.
    view = finder.findRequiredView(source, R.id.requirement, "field 'rtRequirement'");
    target.rtRequirement = (RichText) view;
    view = finder.findRequiredView(source, R.id.rl_task_name, "field 'rlTaskName'");
    target.rlTaskName = (RelativeLayout) view;
  }

  /**
   * Nulling the fields drops this holder's references to the header views; code that touches them
   * after reset sees null.
   */
  public static void reset(TaskDetailAdapter.TaskDetailTopViewHolder target) {
    target.layoutTaskDetailHint = null;
    target.ivTaskMsgImage = null;
    target.tvTaskHintTxt = null;
    target.vTaskTypebg = null;
    target.tvTaskTypeText = null;
    target.tvSalary = null;
    target.tvPoints = null;
    target.countDownLayout = null;
    target.tvShowCountdown = null;
    target.ivGoldImage = null;
    target.tvTaskTitle = null;
    target.rvShowTaskId = null;
    target.tvShowTaskId = null;
    target.tvMarketName = null;
    target.tvMarketLocation = null;
    target.tvTaskArea = null;
    target.tvTaskStartTime = null;
    target.tvTaskEndTime = null;
    target.tvShowLimitTime = null;
    target.rtRequirement = null;
    target.rlTaskName = null;
  }
}
