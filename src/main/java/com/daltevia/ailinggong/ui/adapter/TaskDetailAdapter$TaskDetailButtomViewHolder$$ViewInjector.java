/*
 * Finds the help entry in a footer row's view and stores it on the holder as a LinearLayout; reset
 * sets that field back to null.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;

public class TaskDetailAdapter$TaskDetailButtomViewHolder$$ViewInjector {
  /**
   * A missing id or a widget of another class fails here rather than later when the row is bound.
   */
  public static void inject(ButterKnife.Finder finder, final TaskDetailAdapter.TaskDetailButtomViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.task_detail_help_us, "field 'taskDetailHelp'");
    target.taskDetailHelp = (LinearLayout) view;
  }

  public static void reset(TaskDetailAdapter.TaskDetailButtomViewHolder target) {
    target.taskDetailHelp = null;
  }
}
