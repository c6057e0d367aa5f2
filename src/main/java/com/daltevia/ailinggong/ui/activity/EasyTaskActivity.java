/*
 * Hosts the page named by AppConfig.TASK_LIST_EASY_VIEW_FILE inside WeexPageActivity with the
 * easy-task title and view name. It passes no initial data.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 轻松赚：easy-tasklist.js（无需到店的轻松任务列表）的宿主页，由 openModule("轻松赚") 打开。
 */
public class EasyTaskActivity extends WeexPageActivity {

    /**
     * A plain intent with no extras, so the page always opens the same way.
     */
    public static Intent getEaseTaskActivityIntent(Context context) {
        return new Intent(context, EasyTaskActivity.class);
    }

    @Override
    protected String pageFile() {
        return AppConfig.TASK_LIST_EASY_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_easy_task;
    }

    @Override
    protected String viewName() {
        return "轻松赚";
    }
}
