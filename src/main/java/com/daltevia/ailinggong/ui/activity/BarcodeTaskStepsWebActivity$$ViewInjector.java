/*
 * Binds the activity's views and click handlers from a layout source. inject looks up each
 * required view by resource id, casts it into the matching field of the target, and sends clicks
 * on the finish, scan, upload and return views to the target's single onClick method. reset clears
 * the same fields, so the calls pair as inject once the layout is set and reset when the views are
 * released. The return view gets a listener but is not stored in a field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class BarcodeTaskStepsWebActivity$$ViewInjector {
    /**
     * The description passed to findRequiredView names the field or method being bound, for the
     * library's report when the id cannot be found. A view of the wrong type fails at the cast
     * instead.
     */
    public static void inject(final ButterKnife.Finder finder, final BarcodeTaskStepsWebActivity target, final Object source) {
        target.taskStepsView = (RelativeLayout) finder.findRequiredView(source, R.id.tasksteps_view, "field 'taskStepsView'");
        View view;
        // The local view is reused for each view that needs both a field and a listener. All four
        // listeners forward to target.onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.btn_finish, "field 'finish' and method 'onClick'");
        target.finish = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_scan, "field 'scan' and method 'onClick'");
        target.scan = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.resultPhotosView = (RecyclerView) finder.findRequiredView(source, R.id.scan_result_photos, "field 'resultPhotosView'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'okToUpload' and method 'onClick'");
        target.okToUpload = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
        target.tvUploadProgress = (TextView) finder.findRequiredView(source, R.id.tv_upload_progress, "field 'tvUploadProgress'");
        target.pbUploadProgress = (ProgressBar) finder.findRequiredView(source, R.id.pb_upload_progress, "field 'pbUploadProgress'");
        target.layoutMapHint = (LinearLayout) finder.findRequiredView(source, R.id.layout_map_hint, "field 'layoutMapHint'");
        target.taskHint = (TextView) finder.findRequiredView(source, R.id.tv_map_hint, "field 'taskHint'");
        target.notice = (TextView) finder.findRequiredView(source, R.id.tv_notice, "field 'notice'");
        // Only a listener is attached here, because the activity has no field for the return view.
        view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Nulls exactly the ten fields that inject sets. The listeners stay attached to the views
     * themselves.
     */
    public static void reset(BarcodeTaskStepsWebActivity target) {
        target.taskStepsView = null;
        target.finish = null;
        target.scan = null;
        target.resultPhotosView = null;
        target.okToUpload = null;
        target.tvUploadProgress = null;
        target.pbUploadProgress = null;
        target.layoutMapHint = null;
        target.taskHint = null;
        target.notice = null;
    }
}
