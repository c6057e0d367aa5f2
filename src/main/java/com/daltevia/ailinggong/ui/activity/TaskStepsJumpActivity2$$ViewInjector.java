/*
 * Binds the task-step screen's views to fields of TaskStepsJumpActivity2 through ButterKnife's
 * Finder, and clears those fields again. inject looks up each view by resource id, casts it to its
 * widget type and stores it. It also sends clicks on the previous, next, open-text and return
 * controls to the activity's single onClick. reset sets every stored field back to null, so inject
 * must run once the layout exists and reset only when the views are no longer used.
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

public class TaskStepsJumpActivity2$$ViewInjector {
    /**
     * findRequiredView fails when a view with that id is absent from source, and the quoted text
     * names the field or method in that error. Every id listed here must therefore exist in the
     * inflated layout, or binding stops at the first one missing.
     */
    public static void inject(ButterKnife.Finder finder, final TaskStepsJumpActivity2 target, Object source) {
        View $view = finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
        target.tvTitle = (TextView) $view;
        $view = finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
        target.tvStepNumber = (TextView) $view;
        $view = finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
        target.tvStepTitle = (TextView) $view;
        $view = finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
        target.btnPrevStep = (Button) $view;
        // The previous-step button, the next-step button, the open-text button and the return
        // action all call the same target.onClick(view). That method has to tell them apart by the
        // view it receives.
        $view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        $view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
        target.btnNextStep = (Button) $view;
        $view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        // Found and cast in one expression instead of through $view. The result is the same as the
        // other lookups.
        target.tvStepDesc = (TextView) finder.findRequiredView(source, R.id.step_desc, "field 'tvStepDesc'");
        $view = finder.findRequiredView(source, R.id.step_photos, "field 'rvStepPhotos'");
        target.rvStepPhotos = (RecyclerView) $view;
        $view = finder.findRequiredView(source, R.id.step_result_photos, "field 'rvResultPhotos'");
        target.rvResultPhotos = (RecyclerView) $view;
        $view = finder.findRequiredView(source, R.id.step_options_container, "field 'stepOptions'");
        target.stepOptions = (LinearLayout) $view;
        $view = finder.findRequiredView(source, R.id.step_text, "field 'etStepText'");
        target.etStepText = (EditText) $view;
        $view = finder.findRequiredView(source, R.id.status_not_passed, "field 'tvStatusNotPassed'");
        target.tvStatusNotPassed = (TextView) $view;
        $view = finder.findRequiredView(source, R.id.sv_task_steps, "field 'svTaskSteps'");
        target.svTaskSteps = (ScrollView) $view;
        $view = finder.findRequiredView(source, R.id.tv_task_countdown, "field 'tvTaskCountdown'");
        target.tvTaskCountdown = (TextView) $view;
        $view = finder.findRequiredView(source, R.id.bt_open_mtext, "field 'btOpenMText' and method 'onClick'");
        target.btOpenMText = (Button) $view;
        $view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        // The return action gets a click listener only and is not stored in a field, which is why
        // reset has nothing to clear for it.
        finder.findRequiredView(source, R.id.action_return, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Only fields are nulled; the click listeners set in inject stay on the views and still point
     * at target. Every field assigned in inject is nulled here.
     */
    public static void reset(TaskStepsJumpActivity2 target) {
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
        target.btOpenMText = null;
    }
}
