/*
 * Binds StoreMeActivity's views for ButterKnife. inject stores the store_commit_view container and
 * forwards action_return clicks to the activity's onClick. reset nulls the container field.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class StoreMeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StoreMeActivity target, Object source) {
    View view;
    target.storeCommitView = (RelativeLayout) finder.findRequiredView(source, R.id.store_commit_view, "field 'storeCommitView'");
    // Only the listener is attached to action_return; no field keeps the view.
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(StoreMeActivity target) {
    target.storeCommitView = null;
  }
}
