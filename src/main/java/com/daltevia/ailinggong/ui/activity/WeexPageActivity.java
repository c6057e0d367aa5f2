package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * Host of one Weex page in the plain page frame (activity_weex_page): a title bar with a back button, and
 * the page below it. Each subclass names its page file, title and view name, and may give the page's
 * initData.
 */
public abstract class WeexPageActivity extends BaseActivity implements IJsRenderListener {

    RelativeLayout weexLayout;
    TextView tvTitle;

    WXSDKInstance mWXSDKInstance;

    protected abstract String pageFile();

    protected abstract int titleRes();

    protected abstract String viewName();

    /**
     * The page's initData as JSON; null when the page takes none.
     */
    protected String initData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        weexLayout = (RelativeLayout) findViewById(R.id.weex_view_layout);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        tvTitle.setText(titleRes());
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        renderJs(pageFile(), initData(), viewName(), this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
    }
}
