/*
 * Hosts the page named by AppConfig.ADD_VALUE_VIEW_FILE inside WeexPageActivity with the add-value
 * title and view name. It adds no initial data of its own.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;

/**
 * 我的提额券：my-tickets.js 的宿主页。由个人中心 openMyticket 打开，
 * 首次绑定银行卡之后（UpdateBankFragment）也会进入这里。
 */
public class AddValueActivity extends WeexPageActivity {

    @Override
    protected String pageFile() {
        return AppConfig.ADD_VALUE_VIEW_FILE;
    }

    @Override
    protected int titleRes() {
        return R.string.title_add_value;
    }

    @Override
    protected String viewName() {
        return "提额券";
    }
}
