/*
 * Binds the activity's view fields to a layout through ButterKnife's Finder, then routes clicks on
 * four views to the activity's single onClick. inject must run after the layout is available in
 * source, because every lookup is required. reset clears the bound fields so the activity no
 * longer points at those views.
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

public class TaskStepsCacheActivity2$$ViewInjector {
    /**
     * source is passed to the finder unchanged, so the same code binds whatever kind of source the
     * Finder handles. If any id is missing, findRequiredView throws, and the quoted field text
     * names the failing binding in that error, so the failure shows up here rather than later as a
     * null view.
     */
    public static void inject(ButterKnife.Finder finder, final TaskStepsCacheActivity2 target, Object source) {
        target.tvTitle = (TextView) finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
        target.tvStepNumber = (TextView) finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
        target.tvStepTitle = (TextView) finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
        target.btnPrevStep = (Button) finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
        // The clicked view p0 is passed through, so one onClick serves the previous, next,
        // open-text and return views and must tell them apart by the view itself.
        target.btnPrevStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        target.btnNextStep = (Button) finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
        target.btnNextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvStepDesc = (TextView) finder.findRequiredView(source, R.id.step_desc, "field 'tvStepDesc'");
        target.rvStepPhotos = (RecyclerView) finder.findRequiredView(source, R.id.step_photos, "field 'rvStepPhotos'");
        target.rvResultPhotos = (RecyclerView) finder.findRequiredView(source, R.id.step_result_photos, "field 'rvResultPhotos'");
        target.stepOptions = (LinearLayout) finder.findRequiredView(source, R.id.step_options_container, "field 'stepOptions'");
        target.etStepText = (EditText) finder.findRequiredView(source, R.id.step_text, "field 'etStepText'");
        target.tvStatusNotPassed = (TextView) finder.findRequiredView(source, R.id.status_not_passed, "field 'tvStatusNotPassed'");
        target.svTaskSteps = (ScrollView) finder.findRequiredView(source, R.id.sv_task_steps, "field 'svTaskSteps'");
        // The button is stored in a field and also wired for clicks, like the two step buttons.
        target.btOpenMText = (Button) finder.findRequiredView(source, R.id.bt_open_mtext, "field 'btOpenMText' and method 'onClick'");
        target.btOpenMText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        // The return view is looked up only to attach a listener. It has no field, which is why
        // reset has nothing to clear for it.
        View view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls all thirteen fields that inject assigned. The listeners set on those views are left in
     * place and still refer to target.
     */
    public static void reset(TaskStepsCacheActivity2 target) {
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
        target.btOpenMText = null;
    }
}
