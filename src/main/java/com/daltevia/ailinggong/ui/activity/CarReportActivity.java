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
 * 车上报告首页：car-report.js 的宿主页，由 openModule("car-report") 打开；
 * 报告列表和填写表单由页面经 WXCarReportEventModule 打开。
 */
public class CarReportActivity extends BaseActivity implements IJsRenderListener {

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(R.string.title_car_report);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renderJs(AppConfig.CAR_REPORT_VIEW_FILE, null, "车上报告", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
