/*
 * Supplies WeexPageActivity with the nearby-task page file, its title resource and its view name
 * through three overrides.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 周边赚：nearby-tasklist.js（附近任务列表）的宿主页，由 openModule("周边赚") 打开。
 */
public class RimTaskMapActivity extends WeexPageActivity {

    @Override
    protected String pageFile() {
        return AppConfig.TASK_LIST_NEARBY_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_rim_task;
    }

    @Override
    protected String viewName() {
        return "周边赚";
    }
}
