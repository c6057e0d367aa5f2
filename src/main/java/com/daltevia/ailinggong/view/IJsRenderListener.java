package com.daltevia.ailinggong.view;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * Told when a Weex page rendered through BaseActivity.renderJs has created its view.
 */
public interface IJsRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);

}
