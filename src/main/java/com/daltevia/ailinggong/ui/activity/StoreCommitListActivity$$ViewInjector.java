/*
 * Binds StoreCommitListActivity's views for ButterKnife. inject stores the store_commit_view
 * container and wires action_return clicks to the activity's onClick. reset nulls the stored
 * container.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class StoreCommitListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StoreCommitListActivity target, Object source) {
    View view;
    target.storeCommitView = (RelativeLayout) finder.findRequiredView(source, R.id.store_commit_view, "field 'storeCommitView'");
    // action_return is looked up only to attach the listener, so reset has no field to clear for
    // it.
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

  public static void reset(StoreCommitListActivity target) {
    target.storeCommitView = null;
  }
}
