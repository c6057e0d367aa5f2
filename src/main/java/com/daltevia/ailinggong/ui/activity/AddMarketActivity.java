package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的工作地点（个人市场）：modify-market.js 的宿主页，用来添加和切换所在的市场。
 * 个人中心 openMyMarket 经 startFromSetting 打开，页面以 {"fromSetting": true} 得知入口。
 */
public class AddMarketActivity extends BaseActivity implements IJsRenderListener {

    public static final String EXTRA_FROM_SETTING = "from_setting";

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    public static Intent startFromSetting(Context context) {
        Intent intent = new Intent(context, AddMarketActivity.class);
        intent.putExtra(EXTRA_FROM_SETTING, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(R.string.title_add_market);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Map<String, Object> initData = new HashMap<>();
        initData.put("fromSetting", getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false));
        renderJs(AppConfig.MODIFY_MARKET_VIEW_FILE, new Gson().toJson(initData), "工作地点", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
