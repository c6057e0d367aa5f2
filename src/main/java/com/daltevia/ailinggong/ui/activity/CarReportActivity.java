/*
 * Hosts the page named by AppConfig.CAR_REPORT_VIEW_FILE inside WeexPageActivity with the
 * car-report title and view name. It passes no initial data.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 车上报告首页：car-report.js 的宿主页，由 openModule("car-report") 打开；
 * 报告列表和填写表单由页面经 WXCarReportEventModule 打开。
 */
public class CarReportActivity extends WeexPageActivity {

    @Override
    protected String pageFile() {
        return AppConfig.CAR_REPORT_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_car_report;
    }

    @Override
    protected String viewName() {
        return "车上报告";
    }
}
