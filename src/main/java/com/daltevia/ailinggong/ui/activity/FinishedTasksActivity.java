/*
 * Shows the signed-in user's finished tasks as a paged list that TaskPresenter fills through the
 * ITaskView callbacks. onCreate requests offset 0, and each showTaskList reply either replaces the
 * list or appends to it, depending on whether startId is still 0. Scrolling near the bottom asks
 * for the next page from startId. Pull-to-refresh resets startId and loadAll to reload from the
 * top. isLoadingMore and loadAll together keep the scroll listener from sending overlapping
 * requests, or any request at all once an empty later page has arrived.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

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

import java.util.Arrays;
import java.util.List;

public class FinishedTasksActivity extends BaseActivity implements ITaskView{

    @InjectView(R.id.task_list)
    RecyclerView rvTaskList;
    @InjectView(R.id.place_holder)
    View placeHolder;
    @InjectView(R.id.action_go_back)
    View actionBack;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;//刷新布局

    private TaskPresenter presenter;
    private TaskListAdapter taskListAdapter;
    /**
     * Offset sent with the next page request. 0 means the next reply is a first page; after each
     * non-empty reply it takes the start value the presenter returns.
     */
    private int startId = 0;
    /**
     * Set only by the scroll listener before it asks for a page, and cleared by showTaskList or
     * getTaskError. The first load and refreshes neither set it nor wait for it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a later page comes back empty. After that, scrolling sends no more requests until
     * the next pull-to-refresh.
     */
    private boolean loadAll = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_tasks);
        ButterKnife.inject(this);
        initWidgets();
        presenter = new TaskPresenter(this);
        presenter.getMyFinishedTasks(0,"https");
    }

    @Override
    public void showTaskList(List<Task> taskList, int start) {
        isLoadingMore = false;
        if (!taskList.isEmpty()) {
            placeHolder.setVisibility(View.GONE);
            rvTaskList.setVisibility(View.VISIBLE);
            // startId is 0 only for the onCreate load or after a refresh, so that reply replaces
            // the list instead of appending. Example: a refresh reply of 10 tasks with start 10
            // replaces the rows and sets startId to 10, and the next scroll requests from 10.
            if(startId == 0){
                taskListAdapter.updateTasks(taskList);
            }else {
                taskListAdapter.addTasks(taskList);
            }
            startId = start;
        } else {
            // An empty first page swaps the list for the placeholder view.
            if(startId == 0) {
                placeHolder.setVisibility(View.VISIBLE);
                rvTaskList.setVisibility(View.GONE);
            }else {
                //"已归档"
                startId = start;
                // A later empty page adds one Task carrying only the id "archived" to the end of
                // the list. loadAll then stops the scroll listener until a refresh clears it.
                loadAll = true;
                Task archivedItem = new Task();
                archivedItem.setTaskid("archived");
                taskListAdapter.addTasks(Arrays.asList(archivedItem));
            }
        }
    }

    @Override
    public void getTaskError() {
        isLoadingMore = false;
    }

    private void initWidgets() {
        taskListAdapter = new TaskListAdapter();
        rvTaskList.addItemDecoration(new DividerItemDecoration(this));
        rvTaskList.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvTaskList.setLayoutManager(mLayoutManager);
        rvTaskList.setItemAnimator(new DefaultItemAnimator());
        rvTaskList.setAdapter(taskListAdapter);
        taskListAdapter.setCallback((v, task, position) -> {
            Intent intent = new Intent(this, TaskDetailActivity.class);
            intent.putExtra("task", task);
            intent.putExtra("my", true);
            startActivity(intent);
        });
        rvTaskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward pull in mid-list scrolls the list instead of refreshing it.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) rvTaskList.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires while scrolling down once the last visible position is within the final
                // two items. Example: with 20 items, position 18 visible gives 18 >= 18, so a page
                // is requested.
                if(lastVisibleItem >= totalItemCount - 2 && dy > 0){
                    if(!isLoadingMore && !loadAll) {
                        isLoadingMore = true;
                        presenter.getMyFinishedTasks(startId,"https");
                    }
                }
            }
        });

        actionBack.setOnClickListener(v->finish());

        // A refresh resets the paging state so the reply is handled as a first page. It does not
        // touch isLoadingMore.
        refreshLayout.setOnRefreshListener(()->{
            startId = 0;
            loadAll = false;
            presenter.getMyFinishedTasks(startId,"https");
        });

    }


    @Override
    public void showProgressDialog() {
        // post queues the change on the view's message queue, so it runs after pending layout work
        // and not during the current call.
        refreshLayout.post(() -> {
            refreshLayout.setRefreshing(true);
        });
    }

    @Override
    public void dismissProgressDialog() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void resetAccountDialog() {
        // Confirming the dialog calls SliceApp.resetAccount. The title, message and button text
        // come from the application context's string resources.
        showHintDialog(
                () -> {
                    //处理确定事件
                    SliceApp.resetAccount();
                },
                SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),
                SliceApp.CONTEXT.getString(R.string.text_hint_reset_login),
                SliceApp.CONTEXT.getString(R.string.text_reset_login),
                false
        );
    }

    @Override
    public void serverExecption(String source, TaskPresenter.OrderBy orderBy, int start , String state, boolean appliedJump ,String lat , String lon , String distance) {
        // Only failures reported for getMyFinishedTasks clear the loading flag. The other
        // arguments are ignored here.
        if(source.equals("getMyFinishedTasks")) {
            getTaskError();
        }
    }
}
