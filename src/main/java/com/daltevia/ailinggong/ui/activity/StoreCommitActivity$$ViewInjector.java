/*
 * Binds StoreCommitActivity's container view into its storeCommitView field and forwards clicks on
 * the return button to its onClick; reset clears only that field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class StoreCommitActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.StoreCommitActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.store_commit_view, "field 'storeCommitView'");
        target.storeCommitView = (RelativeLayout) view;
        // The description string names the binding that needs this id, as ButterKnife's
        // required-view lookup expects.
        view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Only the field is nulled; the click listener stays set.
     */
    public static void reset(com.daltevia.ailinggong.ui.activity.StoreCommitActivity target) {
        target.storeCommitView = null;
    }
}
