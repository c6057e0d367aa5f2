/*
 * Binds the back button, title and container of MyTypeMessageActivity and wires the back and
 * read-all views to the activity's onClick. findRequiredView fails when an id is missing. reset
 * clears the three stored fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyTypeMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MyTypeMessageActivity target, Object source) {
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
    target.titleView = (TextView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.typeMsglView = (FrameLayout) finder.findRequiredView(source, R.id.resume_type_message_layout, "field 'typeMsglView'");
    // The read-all view is wired for clicks but kept in no field.
    view = finder.findRequiredView(source, R.id.action_read_all, "method 'onClick'");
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
   * Clears the fields only; listeners remain on the views.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.MyTypeMessageActivity target) {
    target.actionBack = null;
    target.titleView = null;
    target.typeMsglView = null;
  }
}
