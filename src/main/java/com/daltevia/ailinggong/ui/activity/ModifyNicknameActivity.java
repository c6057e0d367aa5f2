/*
 * Shows a nickname-editing page rendered from the modify-nickname.js script inside the
 * userInfoView container. onCreate injects views before rendering, so the container is set when
 * onViewCreated adds the rendered view to it. The activity is on the event bus from onCreate until
 * onDestroy. It closes when back is tapped or when a DismissViewEvent of the matching type
 * arrives.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

/**
 * 修改昵称
 */

public class ModifyNicknameActivity extends BaseActivity implements IJsRenderListener{
    RelativeLayout userInfoView;
    WXSDKInstance mWXSDKInstance;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        renderJs("modify-nickname.js", null, "修改昵称", this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            this.finish();
        }
    }
    @Override public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the render instance and adds its root view to the container. This relies on
     * ButterKnife.inject having already set userInfoView.
     */
    @Override public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        userInfoView.addView(view);
    }

    @Subscribe
    public void onDismissViewEvent(final AppEvent.DismissViewEvent event) {
        // A null or blank type returns before equals is called. DismissViewEvents of any other
        // type leave this screen open.
        if (StringUtil.isBlank(event.eventType)) return;
        if (event.eventType.equals("modify-nickbname")) {
            finish();
        }
    }
}
