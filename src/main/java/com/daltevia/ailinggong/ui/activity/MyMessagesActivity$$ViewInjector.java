/*
 * Binds the back button and message container of MyMessagesActivity and wires the back button and
 * the "all read" view to the activity's onClick. findRequiredView fails if an id is absent from
 * the layout. reset clears the two stored fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyMessagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MyMessagesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack' and method 'onClick'");
    target.actionBack = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.myMsgsView = (FrameLayout) finder.findRequiredView(source, R.id.my_msgs_layout, "field 'myMsgsView'");
    // The all-read view only gets a click listener; it has no field, so reset does not touch it.
    view = finder.findRequiredView(source, R.id.tv_allmsg_read, "method 'onClick'");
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
   * Click listeners stay on the views after reset.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.MyMessagesActivity target) {
    target.actionBack = null;
    target.myMsgsView = null;
  }
}
