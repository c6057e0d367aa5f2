/*
 * Binds three MyResumeUserInfoActivity view fields to views looked up by id in source, and sends
 * clicks on the back and save views to the activity's single onClick, which tells them apart by
 * id; reset clears the same fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyResumeUserInfoActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyResumeUserInfoActivity target, Object source) {
        View view;
        // findRequiredView is given a description of the field and method, which it uses in its
        // error when the id cannot be found.
        view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
        target.actionBack = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.action_save, "field 'actionSave' and method 'onClick'");
        target.actionSave = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.resume_userinfo_layout, "field 'resumeUserinfoView'");
        target.resumeUserinfoView = (FrameLayout) view;
    }

    /**
     * Drops the three view references so the activity no longer holds them.
     */
    public static void reset(MyResumeUserInfoActivity target) {
        target.actionBack = null;
        target.actionSave = null;
        target.resumeUserinfoView = null;
    }
}
