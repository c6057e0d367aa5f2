/*
 * Binds the five injected views of ArchivedTasksActivity from their layout ids through
 * ButterKnife's Finder, and reset clears the same five fields.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;

public class ArchivedTasksActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ArchivedTasksActivity target, Object source) {
    View view;
    // Each description names the field being bound, for ButterKnife's report when a required view
    // is missing.
    view = finder.findRequiredView(source, R.id.task_list, "field 'rvTaskList'");
    target.rvTaskList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
    target.placeHolder = view;
    view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack'");
    target.actionBack = view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.title_homepage, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, so the activity holds no view references afterwards.
   */
  public static void reset(ArchivedTasksActivity target) {
    target.rvTaskList = null;
    target.placeHolder = null;
    target.actionBack = null;
    target.refreshLayout = null;
    target.tvTitle = null;
  }
}
