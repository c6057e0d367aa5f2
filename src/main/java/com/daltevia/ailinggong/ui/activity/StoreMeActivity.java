/*
 * Shows the store personal page rendered from the store-me.js script. This is the simplest of the
 * store pages: onCreate reads no intent data and calls renderJs with null initial data.
 * onViewCreated adds the rendered view into store_commit_view. Bus registration in onCreate is
 * paired with unregistration in onDestroy. The return button finishes the activity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

public class StoreMeActivity extends PickPhotoActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.store_commit_view)
    RelativeLayout storeCommitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_commit);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // Passing null means the script starts with no initial data from the intent.
        renderJs("store-me.js",null, "门店个人中心", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // The instance is kept in mWXSDKInstance, and the view goes into the container bound
        // before renderJs ran.
        storeCommitView.addView(view);
    }

    @OnClick({R.id.action_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_return:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();

    }
}
