/*
 * Binds the record screen's views into ALGRecordActivity fields and sends clicks on eight of them
 * to the activity's OnClick. inject looks up each id through ButterKnife's Finder in the given
 * source, casts the result to the field's widget type, and for clickable views installs a listener
 * that forwards the clicked View. reset later nulls every field that inject assigned. The
 * activity's onCreate calls inject right after setContentView; every lookup is required, so inject
 * fails with the given description if an id is absent from the inflated layout.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ALGRecordActivity$$ViewInjector {
    /**
     * target is final so the anonymous click listeners can capture it. A layout whose view has a
     * different widget type than the field fails at that field's cast.
     */
    public static void inject(ButterKnife.Finder finder, final ALGRecordActivity target, Object source) {
        target.tvRecording = (TextView) finder.findRequiredView(source, R.id.tv_recording, "field 'tvRecording'");
        target.tvRecordTime = (TextView) finder.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime'");
        target.tvRecordNotice1 = (TextView) finder.findRequiredView(source, R.id.tv_record_notice1, "field 'tvRecordNotice1'");
        target.tvRecordNotice2 = (TextView) finder.findRequiredView(source, R.id.tv_record_notice2, "field 'tvRecordNotice2'");
        // One local is reused for each view that needs both a field and a listener, so each cast
        // and setOnClickListener must come right after its own lookup.
        View view;
        view = finder.findRequiredView(source, R.id.bt_hide_screen, "field 'btHideScreen' and method 'OnClick'");
        target.btHideScreen = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_start_record, "field 'btStartRecord' and method 'OnClick'");
        target.btStartRecord = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.recore_again, "field 'btRecordAgain' and method 'OnClick'");
        target.btRecordAgain = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.finish_record, "field 'btFinishRecord' and method 'OnClick'");
        target.btFinishRecord = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        // Clicks on frame_overlay also reach OnClick, which has no case for this id and ignores
        // them; the overlay is dismissed by the long-click listener set in onCreate.
        view = finder.findRequiredView(source, R.id.frame_overlay, "field 'mOvrtlay' and method 'OnClick'");
        target.mOvrtlay = (FrameLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.minimize_layout, "field 'minimizeLayout' and method 'OnClick'");
        target.minimizeLayout = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        target.minimizeRecordTime = (TextView) finder.findRequiredView(source, R.id.minimize_recordtime_text, "field 'minimizeRecordTime'");
        target.minimizeRecordStatus = (TextView) finder.findRequiredView(source, R.id.minimize_recordstatus, "field 'minimizeRecordStatus'");
        target.titleLayout = (FrameLayout) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
        target.recordLayout = (FrameLayout) finder.findRequiredView(source, R.id.record_layout, "field 'recordLayout'");
        // action_return and action_minimize have no field. Only their click handlers are
        // installed, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.action_return, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.action_minimize, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.OnClick(v);
            }
        });
    }

    /**
     * Nulls exactly the fourteen fields that inject assigned; the click listeners stay attached to
     * the views.
     */
    public static void reset(ALGRecordActivity target) {
        target.tvRecording = null;
        target.tvRecordTime = null;
        target.tvRecordNotice1 = null;
        target.tvRecordNotice2 = null;
        target.btHideScreen = null;
        target.btStartRecord = null;
        target.btRecordAgain = null;
        target.btFinishRecord = null;
        target.mOvrtlay = null;
        target.minimizeLayout = null;
        target.minimizeRecordTime = null;
        target.minimizeRecordStatus = null;
        target.titleLayout = null;
        target.recordLayout = null;
    }
}
