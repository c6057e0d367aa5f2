/*
 * Hosts the Weex task-list page "commen-tasklist.js" and links it with native code both ways.
 * onCreateView binds the layout, registers on the event bus and starts rendering; onViewCreated
 * keeps the instance and attaches its view. setTaskList pushes data into the page, and task clicks
 * come back as bus events that are parsed into Task objects and passed on to the
 * TaskClickListener.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommenTaskFragment extends BaseFragment implements IJsRenderListener {

    RelativeLayout commenTaskLayout;

    WXSDKInstance mWXSDKInstance;

    private TaskClickListener taskClickListener;

    /**
     * Optional; when no listener is set, task clicks are dropped.
     */
    public void setTaskClickListener(TaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentask, container, false);
        ButterKnife.inject(this, view);
        // Registered here and unregistered in onDestroy, so bus events reach the fragment from
        // view creation until destruction.
        BusProvider.getInstance().register(this);
        renderJs(commenTaskLayout, "commen-tasklist.js", null, "地图任务列表", this);
        return view;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        commenTaskLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered; it is logged and ignored so destruction carries on.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }


    /**
     * Has no effect until onViewCreated has stored the instance, so data sent before the page
     * renders is lost. The page receives the keys "dataSource" and "taskList".
     */
    public void setTaskList(String dataSource, ArrayList<Task> taskList) {
        if (mWXSDKInstance != null) {
            Map<String, Object>  tasklistMap = new HashMap<String, Object>();
            tasklistMap.put("dataSource", dataSource);
            tasklistMap.put("taskList", taskList);
            mWXSDKInstance.refreshInstance(tasklistMap);
        }
    }


    /**
     * Acts only on "onTaskClick" events whose "task" param is a non-blank JSON string; that string
     * is parsed into a Task with Gson before it reaches the listener.
     */
    @Subscribe
    public void onCommenTaskListViewEvent(AppEvent.CommenTaskListpViewEvent event) {
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        if (event.eventType.equals("onTaskClick") && event.params.get("task") != null) {
            String json = (String) event.params.get("task");
            if (StringUtil.isNotBlank(json)) {
                Gson gson = new Gson();
                Task task = gson.fromJson(json, Task.class);
                if (taskClickListener != null) {
                    taskClickListener.onTaskClick(task);
                }
            }
        }
    }



    /**
     * Receives the Task parsed from a click event on the Weex list.
     */
    public interface TaskClickListener {
        void onTaskClick(Task task);
    }

}
