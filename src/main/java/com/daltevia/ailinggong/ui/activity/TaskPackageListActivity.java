/*
 * Supplies WeexPageActivity with the package-list page file, its title resource and its view name
 * through three overrides; opening single packages is left to the page itself.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 任务包列表：taskpackage-list.js 的宿主页，由 openModule("openMoreTaskPackage") 打开；
 * 单个任务包由页面经 WXHomeEventModule.openTaskPackageDetail 打开。
 */
public class TaskPackageListActivity extends WeexPageActivity {

    @Override
    protected String pageFile() {
        return AppConfig.TASK_PACKAGE_LIST;
    }

    @Override
    protected int titleRes() {
        return R.string.title_task_package_list;
    }

    @Override
    protected String viewName() {
        return "任务包列表";
    }
}
