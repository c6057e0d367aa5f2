/*
 * Shows a list of tab tasks, collects one result per task id, and returns all results to the
 * calling screen. The task list and any earlier results arrive as intent extras. initData fills
 * the results map, and initWidgets hands the map and the list to the adapter, whose callback
 * writes typed text into the matching result. The map survives state saves, and a click on either
 * button wraps it, returns it with TAB_RESULT_CODE and finishes the activity.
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
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableMap;
import com.daltevia.ailinggong.net.model.TabTask;
import com.daltevia.ailinggong.net.model.TabTaskResult;
import com.daltevia.ailinggong.ui.adapter.TabTaskAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabTaskActivity extends BaseActivity {

    @InjectView(R.id.table_task_list)
    RecyclerView rv_list;

    /**
     * Passed to setResult together with the returned results map.
     */
    public static final int TAB_RESULT_CODE = 0x333;

    private TabTaskAdapter tabTaskAdapter;
    private List<TabTask> listData;
    /**
     * Results keyed by task id. The map is created once and refilled with clear and putAll, so the
     * object given to the adapter stays the same.
     */
    private Map<String, TabTaskResult> tabResults = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_task);
        // Must follow setContentView so the list view exists. initData must run before
        // initWidgets, which reads listData.
        ButterKnife.inject(this);
        initData();
        initWidgets();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tabResultMap", (HashMap<String, TabTaskResult>) tabResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Map<String, TabTaskResult> savedResults =
                (Map<String, TabTaskResult>) savedInstanceState.getSerializable("tabResultMap");
        // Runs after onCreate, so the adapter already exists. The saved entries replace those
        // built from the intent, and the list is refreshed with them.
        tabResults.clear();
        tabResults.putAll(savedResults);
        tabTaskAdapter.updateTabTasks(listData, tabResults);
    }

    private void initWidgets() {
        tabTaskAdapter =
                new TabTaskAdapter(new TabTaskAdapter.CallBack() {
                    @Override
                    public void onSaveText(String tid, String text) {
                        // Text for an id with no result entry is dropped, because no entry is
                        // created here.
                        TabTaskResult tabTaskResult = tabResults.get(tid);
                        if (tabTaskResult != null) {
                            tabTaskResult.setTextAnswer(text);
                        }
                    }
                });
        rv_list.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());
        rv_list.setAdapter(tabTaskAdapter);
        tabTaskAdapter.updateTabTasks(listData, tabResults);
    }

    private void initData() {
        listData = (List<TabTask>) getIntent().getSerializableExtra("tabList");
        //恢复之前保存的数据
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("tabInitResult");
        Map<String, TabTaskResult> initResult = serializableMap.getMap();
        // Non-empty earlier results are used as they are. Otherwise each task gets a blank result:
        // tasks with ids a and b give two entries, and a repeated id keeps only one.
        if (initResult != null && initResult.size() > 0) {
            tabResults.clear();
            tabResults.putAll(initResult);
        } else {
            for (int i = 0; i < listData.size(); i++) {
                TabTask tabTask = listData.get(i);
                TabTaskResult tabTaskResult = new TabTaskResult();
                tabResults.put(tabTask.getId(), tabTaskResult);
            }
        }

    }

    @OnClick({R.id.btn_finish, R.id.action_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:

                saveAndClose();

                break;
            case R.id.action_return:

                saveAndClose();

                break;

        }
    }

    private void saveAndClose() {
        Intent intent = new Intent();
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(tabResults);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabResult", myMap);
        intent.putExtras(bundle);
        setResult(TAB_RESULT_CODE, intent);
        TabTaskActivity.this.finish();
    }
}
