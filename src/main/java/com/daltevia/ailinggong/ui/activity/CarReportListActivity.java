/*
 * Shows the Weex car report list page. onCreate renders car-report-list.js, onViewCreated attaches
 * the produced view to easyTaskLayout and keeps the instance, and the back button finishes the
 * screen. It registers on the event bus in onCreate and unregisters in onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

public class CarReportListActivity extends BaseActivity  implements IJsRenderListener {
    RelativeLayout easyTaskLayout;
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_report_list);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);


        // No initial data is passed, so the page starts without parameters.
        renderJs("car-report-list.js", null, "汽车问卷列表", this);

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        easyTaskLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();

    }

    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
        }
    }

}
