/*
 * Binds the step preview screen's layout views to its fields and sends three button clicks to its
 * single onClick handler. inject looks up each id in source through the finder, casts the view to
 * the field's widget type and stores it on target; reset sets those same fields back to null.
 * inject has to run after the activity's content view is set, since every lookup is required.
 * reset only clears fields and leaves the listeners attached to the views.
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

public class TaskStepsSeeActivity$$ViewInjector {
    /**
     * Every lookup uses findRequiredView, so an id missing from the layout is reported with the
     * quoted field or method description instead of leaving a null field. The casts assume that
     * the layout declares each id with the matching widget class.
     */
    public static void inject(ButterKnife.Finder finder, final TaskStepsSeeActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.title_actionbar, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_number, "field 'tvStepNumber'");
        target.tvStepNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.step_title, "field 'tvStepTitle'");
        target.tvStepTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_previous_step, "field 'btnPrevStep' and method 'onClick'");
        target.btnPrevStep = (Button) view;
        // The previous and next buttons share one handler on the target, which tells them apart by
        // view id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btnNextStep' and method 'onClick'");
        target.btnNextStep = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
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
        view = finder.findRequiredView(source, R.id.bt_open_mtext, "field 'btOpenMText'");
        target.btOpenMText = (Button) view;
        // The return action gets only a click listener and no field, so reset has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears all thirteen view fields that inject assigned; the click listeners set on the views
     * are not removed here.
     */
    public static void reset(TaskStepsSeeActivity target) {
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
