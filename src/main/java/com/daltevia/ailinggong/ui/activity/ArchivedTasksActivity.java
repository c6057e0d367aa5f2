/*
 * Shows archived tasks with pull-to-refresh and scroll-triggered paging, acting as the ITaskView
 * for a TaskPresenter. onCreate binds the views, wires the list and its listeners, then asks for
 * the first page from start 0. Each later page is requested with the start value that the previous
 * response returned. showTaskList replaces the adapter's rows when startId is 0 and appends them
 * otherwise, while isLoadingMore and loadAll stop duplicate or needless page requests. Tapping a
 * task opens TaskDetailActivity with the task.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.presenter.TaskPresenter;
import com.daltevia.ailinggong.ui.adapter.DividerItemDecoration;
import com.daltevia.ailinggong.ui.adapter.TaskListAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.refresh.SwipeRefreshLayout;
import com.daltevia.ailinggong.view.ITaskView;

import java.util.List;

public class ArchivedTasksActivity extends BaseActivity implements ITaskView {
    @InjectView(R.id.task_list)
    RecyclerView rvTaskList;
    @InjectView(R.id.place_holder)
    View placeHolder;
    @InjectView(R.id.action_go_back)
    View actionBack;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.title_homepage)
    TextView tvTitle;

    private TaskPresenter presenter;
    private TaskListAdapter taskListAdapter;
    /**
     * Start value for the next page; 0 means the next result replaces the list instead of being
     * appended.
     */
    private int startId = 0;
    /**
     * Set when a scroll-triggered load is sent, and cleared by any response, error or matching
     * server exception, so scrolling sends at most one page request until an answer arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once an empty later page arrives, and cleared only by pull-to-refresh.
     */
    private boolean loadAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_tasks);
        // Views must be injected before initWidgets uses them.
        ButterKnife.inject(this);
        initWidgets();
        presenter = new TaskPresenter(this);
        // The adapter already exists here because initWidgets ran first, so the first response can
        // fill it.
        presenter.getArchivedTasks(0, "https");
    }

    @Override
    public void showTaskList(final List<Task> taskList, int start) {
        isLoadingMore = false;
        // An empty first page shows the placeholder. An empty later page marks the list complete
        // and keeps the current rows.
        if (taskList.isEmpty()) {
            if (startId == 0) {
                placeHolder.setVisibility(View.VISIBLE);
                rvTaskList.setVisibility(View.GONE);
            } else {
                startId = start;
                loadAll = true;
                toast(getString(R.string.msg_no_more));
            }
        } else {
            placeHolder.setVisibility(View.GONE);
            rvTaskList.setVisibility(View.VISIBLE);
            // Refresh sets startId to 0 before requesting, so its reply replaces the rows. For
            // example, after paging has reached start 40, a refresh resets to 0, the reply
            // replaces the list, and startId takes the returned start.
            if (startId == 0) {
                taskListAdapter.updateTasks(taskList);
            } else {
                taskListAdapter.addTasks(taskList);
            }
            startId = start;
        }
    }

    @Override
    public void getTaskError() {
        // Only unlocks paging; startId and the rows stay, so the next downward scroll retries the
        // same page.
        isLoadingMore = false;
    }

    private void initWidgets() {
        tvTitle.setText(R.string.title_archived_tasks);
        taskListAdapter = new TaskListAdapter();
        rvTaskList.addItemDecoration(new DividerItemDecoration(this));
        rvTaskList.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvTaskList.setLayoutManager(mLayoutManager);
        rvTaskList.setItemAnimator(new DefaultItemAnimator());
        rvTaskList.setAdapter(taskListAdapter);

        taskListAdapter.setCallback(new TaskListAdapter.ItemClickCallback() {

            @Override
            public void onItemClick(View view, Task task, int position) {
                final Intent intent = new Intent(ArchivedTasksActivity.this, TaskDetailActivity.class);
                intent.putExtra("task", task);
                intent.putExtra("my", true);
                startActivity(intent);
            }
        });
        rvTaskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so the
                // gesture cannot start in mid-list.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                final RecyclerView.LayoutManager layoutManager = rvTaskList.getLayoutManager();
                final int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                final int totalItemCount = layoutManager.getItemCount();
                // Fires when a downward scroll brings the last visible row within two of the end;
                // with 20 items, that means position 18 or later.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (!isLoadingMore && !loadAll) {
                        isLoadingMore = true;
                        presenter.getArchivedTasks(startId, "https");
                    }
                }
            }
        });
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing loadAll lets paging resume after a refresh, even when an earlier empty
                // page had stopped it.
                startId = 0;
                loadAll = false;
                presenter.getArchivedTasks(startId, "https");
            }
        });
    }


    @Override
    public void showProgressDialog() {
        // Posting defers setRefreshing to the view's message queue instead of calling it at once.
        refreshLayout.post(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void resetAccountDialog() {
        // Confirming the hint dialog calls SliceApp.resetAccount.
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {
                SliceApp.resetAccount();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                SliceApp.CONTEXT.getString(R.string.text_hint_reset_login),
                SliceApp.CONTEXT.getString(R.string.text_reset_login), false);
    }

    @Override
    public void serverExecption(String source, TaskPresenter.OrderBy orderBy, int start, String status, boolean today, String latitude, String longitude, String disctance) {
        // Only failures tagged getArchivedTasks unlock paging and show the error; startId is
        // unchanged, so the next scroll retries the same page.
        if (source.equals("getArchivedTasks")) {
            isLoadingMore = false;
            toast(getString(R.string.server_error));
        }
    }

}
