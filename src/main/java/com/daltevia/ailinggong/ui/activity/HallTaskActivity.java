/*
 * Hosts the page named by AppConfig.TASK_LIST_STORE_VIEW_FILE inside WeexPageActivity with the
 * hall-task title and view name. It passes no initial data.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 门店赚：market-tasklist.js（门店任务列表）的宿主页。
 * 由首页“门店赚”入口（MainActivity.onHallClicked、openModule("门店赚")）打开，
 * 任务详情由页面自己经 WXTaskEventModule.openTaskWebDetail 打开。
 */
public class HallTaskActivity extends WeexPageActivity {

    @Override
    protected String pageFile() {
        return AppConfig.TASK_LIST_STORE_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_hall_task;
    }

    @Override
    protected String viewName() {
        return "门店赚";
    }
}
