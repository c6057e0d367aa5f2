/*
 * Binds the container that receives the rendered form view into
 * CarReportFormActivity.easyTaskLayout and sends back-button clicks to its OnClick method. inject
 * must run after setContentView so both ids exist, and reset clears the field again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class CarReportFormActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CarReportFormActivity target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.easy_task_layout, "field 'easyTaskLayout'");
    target.easyTaskLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.action_go_back, "method 'OnClick'");
    ((View) view).setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(CarReportFormActivity target) {
    target.easyTaskLayout = null;
  }
}
