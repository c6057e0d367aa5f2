/*
 * Looks up the four views that FinishedTasksActivity needs by resource id in the given source and
 * stores them in the activity's fields. The list and the refresh layout are cast to their concrete
 * types. The string passed with each lookup names the field for the error ButterKnife raises when
 * the view is absent. reset clears the same four fields.
 */
package com.daltevia.ailinggong.ui.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;

public class FinishedTasksActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.daltevia.ailinggong.ui.activity.FinishedTasksActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.task_list, "field 'rvTaskList'");
        target.rvTaskList = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
        target.placeHolder = view;
        view = finder.findRequiredView(source, R.id.action_go_back, "field 'actionBack'");
        target.actionBack = view;
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) view;
    }

    public static void reset(com.daltevia.ailinggong.ui.activity.FinishedTasksActivity target) {
        target.rvTaskList = null;
        target.placeHolder = null;
        target.actionBack = null;
        target.refreshLayout = null;
    }
}
