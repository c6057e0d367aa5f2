/*
 * Binds StoreCommitDetailActivity's views for ButterKnife. inject finds the store_commit_view
 * container and the action_return button in the given source, and sends the button's clicks to the
 * activity's onClick. reset clears the container reference.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class StoreCommitDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StoreCommitDetailActivity target, Object source) {
    View view;
    target.storeCommitView = (RelativeLayout) finder.findRequiredView(source, R.id.store_commit_view, "field 'storeCommitView'");
    // The return button gets a listener but no field. findRequiredView reports a missing id, using
    // the description string to name what was expected.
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

  public static void reset(StoreCommitDetailActivity target) {
    target.storeCommitView = null;
  }
}
