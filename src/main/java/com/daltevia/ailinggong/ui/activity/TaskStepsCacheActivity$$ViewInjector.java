/*
 * Binds the activity's view fields to views in its layout and wires their click handlers, and can
 * later clear those fields again. inject looks up each id through the finder, casts the result to
 * the field's widget type and assigns it. The previous, next, open-text and return controls all
 * route clicks to the activity's single onClick(View), which must tell them apart by the view
 * passed in. reset nulls each field that inject assigns.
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

public class TaskStepsCacheActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is absent, using the given description in its message, so
     * a layout lacking any of these ids fails here. Each cast also fails if the found view has a
     * different widget type.
     */
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
        target.tvStepNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
        target.tvStepTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
        target.btnPrevStep = (Button) view;
        // The listener calls back into target, so the view keeps a reference to the activity for
        // as long as the listener stays attached.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
        target.btnNextStep = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.step_desc, "field 'tvStepDesc'");
        target.tvStepDesc = (TextView) view;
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
        view = finder.findRequiredView(source, R.id.bt_open_mtext, "field 'btOpenMText' and method 'onClick'");
        target.btOpenMText = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        // The return action is bound only for its click; no field holds it, so reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the thirteen view fields set in inject. The click listeners stay attached to the views
     * themselves.
     */
    public static void reset(com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity target) {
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
