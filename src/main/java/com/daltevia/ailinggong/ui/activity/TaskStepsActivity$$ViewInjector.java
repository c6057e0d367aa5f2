/*
 * Binds the TaskStepsActivity view fields to views in its layout and wires up their clicks. inject
 * looks up each view by resource id through the ButterKnife Finder, casts it to the field's type
 * and assigns it. The previous-step, next-step and return views also get listeners that all
 * forward to target.onClick. reset sets the same fields back to null. inject needs the layout
 * already in place on source, and reset belongs after the views are no longer used.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskStepsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TaskStepsActivity target, Object source) {
        // findRequiredView fails when the id is absent, and the description string names the field
        // in that error.
        View view = finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
        target.tvStepNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
        target.tvStepTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
        target.btnPrevStep = (Button) view;
        // All three listeners share one onClick method and pass the clicked view, so that method
        // can tell the buttons apart.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
        target.btnNextStep = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Looked up and cast in one step, with the same required-view check as the other fields.
        target.tvStepDesc = (TextView) finder.findRequiredView(source, R.id.step_desc, "field 'tvStepDesc'");
        view = finder.findRequiredView(source, R.id.step_photos, "field 'rvStepPhotos'");
        target.rvStepPhotos = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.step_result_photos, "field 'rvResultPhotos'");
        target.rvResultPhotos = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.step_options_container, "field 'stepOptions'");
        target.stepOptions = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.step_text, "field 'etStepText'");
        target.etStepText = (EditText) view;
        view = finder.findRequiredView(source, R.id.status_not_passed, "field 'tvStatusNotPassed'");
        target.tvStatusNotPassed = (TextView) view;
        view = finder.findRequiredView(source, R.id.sv_task_steps, "field 'svTaskSteps'");
        target.svTaskSteps = (ScrollView) view;
        // The return action is bound only for its click: no field keeps it, so reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Nulls every field that inject assigned, so the activity no longer holds the views. The click
     * listeners stay set on the views themselves.
     */
    public static void reset(TaskStepsActivity target) {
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
    }
}
