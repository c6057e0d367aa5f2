/*
 * Binds six views of the upload-cache layout to TaskUploadCacheActivity fields and routes clicks
 * on three of them to its OnClick method. reset clears the same six fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskUploadCacheActivity$$ViewInjector {
    /**
     * Each lookup requires the view to exist in source. The description string names the field,
     * plus the click method where one is wired, so a missing id can be reported against the right
     * member. It has to run after the layout is set, which the activity does straight after
     * setContentView.
     */
    public static void inject(ButterKnife.Finder finder, final TaskUploadCacheActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.upload_task_list, "field 'uploadTaskList'");
        target.uploadTaskList = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.btn_onkey_upload, "field 'btStartUpload'");
        target.btStartUpload = (Button) view;
        view = finder.findRequiredView(source, R.id.tv_clear_cache, "field 'tvClearCache' and method 'OnClick'");
        target.tvClearCache = (TextView) view;
        // The listener passes the clicked view through unchanged, so OnClick can tell the three
        // click sources apart only by view id.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.OnClick(p0);
                    }
                }
        );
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
        view = finder.findRequiredView(source, R.id.tv_upload_title, "field 'tvUploadTitle' and method 'OnClick'");
        target.tvUploadTitle = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.OnClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.uploadNotice, "field 'uploadNotice'");
        target.uploadNotice = (TextView) view;
    }

    /**
     * Drops all six view references after unbinding. Listeners already set on those views are not
     * removed here.
     */
    public static void reset(TaskUploadCacheActivity target) {
        target.uploadTaskList = null;
        target.btStartUpload = null;
        target.tvClearCache = null;
        target.tvActionGoBack = null;
        target.tvUploadTitle = null;
        target.uploadNotice = null;

    }

}
