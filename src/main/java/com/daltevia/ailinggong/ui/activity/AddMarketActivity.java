/*
 * Hosts the modify-market page inside WeexPageActivity and gives it one flag, fromSetting, which
 * tells the page whether the screen was opened through startFromSetting.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的工作地点（个人市场）：modify-market.js 的宿主页，用来添加和切换所在的市场。
 * 个人中心 openMyMarket 经 startFromSetting 打开，页面以 {"fromSetting": true} 得知入口。
 */
public class AddMarketActivity extends WeexPageActivity {

    public static final String EXTRA_FROM_SETTING = "from_setting";

    /**
     * Only builds the intent and does not start it. The extra it sets is what initData later
     * reads.
     */
    public static Intent startFromSetting(Context context) {
        Intent intent = new Intent(context, AddMarketActivity.class);
        intent.putExtra(EXTRA_FROM_SETTING, true);
        return intent;
    }

    @Override
    protected String initData() {
        Map<String, Object> initData = new HashMap<>();
        // A missing extra reads as false. Any other intent therefore gives {"fromSetting":false},
        // and the intent from startFromSetting gives {"fromSetting":true}.
        initData.put("fromSetting", getIntent().getBooleanExtra(EXTRA_FROM_SETTING, false));
        return new Gson().toJson(initData);
    }

    @Override
    protected String pageFile() {
        return AppConfig.MODIFY_MARKET_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_add_market;
    }

    @Override
    protected String viewName() {
        return "工作地点";
    }
}
