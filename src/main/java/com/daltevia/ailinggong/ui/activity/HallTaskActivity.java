package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * 门店赚：market-tasklist.js（门店任务列表）的宿主页。
 * 由首页“门店赚”入口（MainActivity.onHallClicked、openModule("门店赚")）打开，
 * 任务详情由页面自己经 WXTaskEventModule.openTaskWebDetail 打开。
 */
public class HallTaskActivity extends BaseActivity implements IJsRenderListener {

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(R.string.title_hall_task);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renderJs(AppConfig.TASK_LIST_STORE_VIEW_FILE, null, "门店赚", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
