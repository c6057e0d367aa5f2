/*
 * Looks up the splash image and the skip label by ID and stores both on the target. Clicks on
 * either view go to the target's single onClick, which tells them apart by view ID.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class ActionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_img, "field 'actionImg' and method 'onClick'");
    target.actionImg = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.jump, "field 'jumpText' and method 'onClick'");
    target.jumpText = (TextView) view;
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
  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  public static void reset(ActionActivity target) {
    target.actionImg = null;
    target.jumpText = null;
  }
}
