package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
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
 * 轻松赚：easy-tasklist.js（无需到店的轻松任务列表）的宿主页，由 openModule("轻松赚") 打开。
 */
public class EasyTaskActivity extends BaseActivity implements IJsRenderListener {

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    public static Intent getEaseTaskActivityIntent(Context context) {
        return new Intent(context, EasyTaskActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(R.string.title_easy_task);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renderJs(AppConfig.TASK_LIST_EASY_VIEW_FILE, null, "轻松赚", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
