/*
 * Connects UploadCacheActivity to its layout in two steps. inject looks up six views in source
 * through the given ButterKnife finder and stores each one in a field of target. reset clears
 * those fields again. The three clickable views all call the same target.OnClick with the view
 * that was clicked, so OnClick must tell them apart by view id. The fields hold views only between
 * inject and reset.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

/**
 * Binds the layout views to the activity's fields by id. The go-back, upload and clear-cache views
 * send their clicks to OnClick, which onCreate's btStartUpload.performClick() relies on.
 */
public class UploadCacheActivity$$ViewInjector {
    /**
     * Every lookup is required, and the third argument only labels the finder's error when the id
     * is missing from the layout. Each cast assumes the layout declares that view type and throws
     * a ClassCastException when it does not.
     */
    public static void inject(ButterKnife.Finder finder, final UploadCacheActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_upload_xtitle, "field 'tvUploadTitle'");
        target.tvUploadTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvClearCache' and method 'OnClick'");
        target.tvClearCache = (TextView) view;
        // The listener captures target, so this view keeps a reference to the activity for as long
        // as it holds the listener.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.OnClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.rv_upload_task_list, "field 'uploadTaskList'");
        target.uploadTaskList = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.btn_onkey_upload, "field 'btStartUpload' and method 'OnClick'");
        target.btStartUpload = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.OnClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_upload_notice, "field 'uploadNotice'");
        target.uploadNotice = (TextView) view;
        // The back control is bound as a LinearLayout, so the whole row, not just a text, receives
        // the click.
        view = finder.findRequiredView(source, R.id.action_go_back, "field 'tvActionGoBack' and method 'OnClick'");
        target.tvActionGoBack = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.OnClick(p0);
                    }
                }
        );
    }

    /**
     * Clears every bound field, so the activity holds no views after reset.
     */
    public static void reset(UploadCacheActivity target) {
        target.tvUploadTitle = null;
        target.tvClearCache = null;
        target.uploadTaskList = null;
        target.btStartUpload = null;
        target.uploadNotice = null;
        target.tvActionGoBack = null;
    }
}
