/*
 * Renders the package-detail Weex page into the shared Weex page layout, with the package id from
 * the intent as its init data. A blank id ends the activity before anything renders. Otherwise the
 * Weex view is added to weex_view_layout once it is created.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务包详情：taskpackage-detail.js 的宿主页。WXHomeEventModule.openTaskPackageDetail 以 extra
 * "packageid" 打开，页面以 {"packageid": ...} 作为初始数据。
 */
public class TaskPackageDetailActivity extends BaseActivity implements IJsRenderListener {

    public static final String EXTRA_PACKAGE_ID = "packageid";

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(R.string.title_task_package_detail);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String packageId = getIntent().getStringExtra(EXTRA_PACKAGE_ID);
        // A missing or blank id shows a toast and closes; the return keeps renderJs from running.
        if (StringUtil.isBlank(packageId)) {
            toast(getString(R.string.task_package_missing));
            finish();
            return;
        }
        Map<String, Object> initData = new HashMap<>();
        initData.put("packageid", packageId);
        // Gson builds the init JSON, e.g. id "42" gives {"packageid":"42"}.
        renderJs(AppConfig.TASK_PACKAGE_DETAIL, new Gson().toJson(initData), "任务包详情", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Stored here; it stays null until the page view is created.
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
