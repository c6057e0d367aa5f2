/*
 * Binds the task-step activity's view fields to views looked up by resource id in a given source,
 * and routes clicks from three views to the activity's single onClick method. inject must run
 * after the layout exists, or the lookups fail. reset undoes only the field assignments.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskStepsLastUploadActivity$$ViewInjector {
  /**
   * Each findRequiredView call takes a description string that names the field or method, which
   * goes into the error raised when the id is not found. Each cast assumes the view type in the
   * layout; a different type throws ClassCastException here rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
    target.tvStepNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
    target.tvStepTitle = (android.widget.TextView) view;
    // The previous-step button is both stored and given a listener. All three listeners call the
    // same target.onClick, so onClick has to tell the views apart by the View it receives.
    view = finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
    target.btnPrevStep = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
    target.btnNextStep = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.step_desc, "field 'tvStepDesc'");
    target.tvStepDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.step_photos, "field 'rvStepPhotos'");
    target.rvStepPhotos = (androidx.recyclerview.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.step_result_photos, "field 'rvResultPhotos'");
    target.rvResultPhotos = (androidx.recyclerview.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.step_options_container, "field 'stepOptions'");
    target.stepOptions = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.step_text, "field 'etStepText'");
    target.etStepText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.status_not_passed, "field 'tvStatusNotPassed'");
    target.tvStatusNotPassed = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.sv_task_steps, "field 'svTaskSteps'");
    target.svTaskSteps = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.tv_task_countdown, "field 'tvTaskCountdown'");
    target.tvTaskCountdown = (android.widget.TextView) view;
    // The return action gets a click listener but is not stored in any field, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Clears every field that inject set, so the activity no longer holds these views after
   * teardown. The click listeners stay attached to the views themselves.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity target) {
    target.tvTitle = null;
    target.tvStepNumber = null;
    target.tvStepTitle = null;
    target.btnPrevStep = null;
    target.btnNextStep = null;
    target.tvStepDesc = null;
    target.rvStepPhotos = null;
    target.rvResultPhotos = null;
    target.stepOptions = null;
    target.etStepText = null;
    target.tvStatusNotPassed = null;
    target.svTaskSteps = null;
    target.tvTaskCountdown = null;
  }
}
