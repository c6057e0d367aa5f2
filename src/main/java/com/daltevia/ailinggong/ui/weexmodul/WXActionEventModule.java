/*
 * Exposes three actions to Weex JavaScript: a share request is forwarded onto the app event bus as
 * a RecommendViewEvent tagged with the JS method name, and two methods start native screens using
 * the context of the Weex page instance held in mWXSDKInstance.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.MyAwardActivity;
import com.daltevia.ailinggong.ui.activity.TeachHelpListActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXActionEventModule extends WXModule {

    @WXModuleAnno
    public void openShareView(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.RecommendViewEvent(jsMethod, parmas));
    }

    /**
     * Takes no arguments, so the award screen opens with an empty Intent.
     */
    @WXModuleAnno
    public void openAward() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), MyAwardActivity.class));
    }

    /**
     * A Bundle cannot take a plain Map, so the JS map is wrapped in SerializableBaseMap and stored
     * under "weex_data", the same key the other map-forwarding openers in this package use.
     */
    @WXModuleAnno
    public void openAddValueHelp(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), TeachHelpListActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
