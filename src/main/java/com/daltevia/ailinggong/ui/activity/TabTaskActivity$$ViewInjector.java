/*
 * Binds a TabTaskActivity's list view and two button clicks from a view source. inject resolves
 * each id through the finder, stores the list view in the target's field and sends clicks on both
 * buttons to the target's single onClick method.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TabTaskActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TabTaskActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.table_task_list, "field 'rv_list'");
    target.rv_list = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_return, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the list field is cleared; the click listeners set in inject stay on their views.
   */
  public static void reset(TabTaskActivity target) {
    target.rv_list = null;
  }
}
