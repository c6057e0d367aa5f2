/*
 * Binds the back button, title and detail container of MyMessageDetailsActivity to its fields and
 * sends back-button clicks to the activity's onClick. findRequiredView fails if a view id is
 * missing from the layout. reset clears the three fields.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class MyMessageDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.MyMessageDetailsActivity target, Object source) {
    View view;
    // The back view is both stored in actionBack and given a click listener that forwards to
    // target.onClick.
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
    target.msgDetailView = (FrameLayout) finder.findRequiredView(source, R.id.resume_message_detail_layout, "field 'msgDetailView'");
  }

  /**
   * Only the fields are nulled; the click listener stays on the view.
   */
  public static void reset(com.daltevia.ailinggong.ui.activity.MyMessageDetailsActivity target) {
    target.actionBack = null;
    target.titleView = null;
    target.msgDetailView = null;
  }
}
