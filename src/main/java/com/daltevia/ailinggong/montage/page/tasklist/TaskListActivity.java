/*
 * Shows a merged, newest-first list of remote and locally held tasks and refreshes it while the
 * screen is in the foreground. onDispatchCreate wires up the data-binding layout, the view model
 * and a RecyclerView, but the adapter is attached only when the first result arrives. onResume
 * passes updateList to ThreadPoolManager, and onPause makes the matching cancel call. Each refresh
 * runs GetListTask, which fetches and sorts on a background thread. On the main thread it then
 * either fills the empty adapter or animates the change with DiffUtil.
 */
package com.daltevia.ailinggong.montage.page.tasklist;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorromex.android.databinding.TaskListBinding;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.service.TaskPresenter;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.montage.ui.toast.ToastHelper;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListActivity extends BaseActivity {
    RecyclerView rv;
    private PageViewModel mViewModel;
    private TaskServices mTaskServices;
    private TaskPresenter mMobileTaskPresenter;
    private TaskListAdapter adapter;
    private TaskListBinding binder;
    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        setTitleText("任务列表");
        // TaskServices supplies the remote tasks and the presenter from getInstance supplies the
        // mobile-side list. GetListTask reads both off the main thread.
        mTaskServices = new TaskServices(this);
        mMobileTaskPresenter = TaskPresenter.getInstance(this);
        binder = DataBindingUtil.setContentView(this, R.layout.task_list);
        mViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        binder.setPageModel(mViewModel);
        rv = binder.taskListRecyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        // The adapter is created here but not set on rv yet. GetListTask attaches it only after
        // giving it a list, because getItemCount would fail on a null list.
        adapter = new TaskListAdapter(mViewModel);
        binder.setLifecycleOwner(this);
    }

    void updateList() {
        // A new task is built each time because an AsyncTask instance can execute only once.
        new GetListTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThreadPoolManager.createAutoTask(new Runnable() {
            @Override
            public void run() {
                updateList();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThreadPoolManager.cancelAutoTimer();
    }

    private class GetListTask extends AsyncTask<Void, Void, List<Task>> {

        @Override
        protected void onPostExecute(List<Task> result) {
            if (result != null) {

                // On the first load the adapter has no list, so it gets one and is attached. Later
                // loads diff the old list against the new one with move detection, swap the list,
                // then dispatch so rows animate. The diff must read the old list before setList
                // replaces it.
                if (adapter.getList() == null) {
                    adapter.setList(result);
                    rv.setAdapter(adapter);
                } else {

                    // *** 动画渲染
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TaskItemDIffCallback(adapter.getList(), result), true);
                    adapter.setList(result);
                    diffResult.dispatchUpdatesTo(adapter);
                }
            }
        }


        @Override
        protected List<Task> doInBackground(Void... params) {
            List<Task> tasks = null;
            try {
                tasks = mTaskServices.getTaskList();
            } catch (final Throwable e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(TaskListActivity.this, e.getMessage());
                    }
                });
            }
            List<Task> listLocal = mMobileTaskPresenter.getMobileTaskList();
            if (tasks == null) {
                tasks = new ArrayList<>();
            }
            tasks.addAll(listLocal);
            Collections.sort(tasks, new Comparator<Task>() {
                @Override
                public int compare(Task o1, Task o2) {
                    // Sorts by create time, newest first. With times 100 and 200, diff is -100 and
                    // the method returns 1, so 200 sorts first. Comparing the sign of the long
                    // difference avoids narrowing it to int.
                    long diff = o1.getCreateTime() - o2.getCreateTime();
                    if(diff<0) return 1;
                    if(diff>0) return -1;
                    return 0;
                }
            });
            return tasks;
        }
    }
}
