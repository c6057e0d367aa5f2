/*
 * Connects the store commit Weex pages to native code. View events and image picking are posted to
 * the bus as StoreCommitEvent objects. Two methods open the store list and detail screens, with
 * the JS map carried as a serializable "weex_data" extra.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.StoreCommitDetailActivity;
import com.daltevia.ailinggong.ui.activity.StoreCommitListActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXStoreEventModule extends WXModule {
    /**
     * The JS method name travels with the map, so a single StoreCommitEvent type covers several
     * page actions.
     */
    @WXModuleAnno
    public void weexStoreViewEvent(String jsMethod, Map<String, Object> parmas){
        BusProvider.getInstance().post(new AppEvent.StoreCommitEvent(jsMethod, parmas));
    }

    /**
     * Uses the three-argument StoreCommitEvent so that listenerInfo travels with the fixed action
     * name "chooseImage", instead of a method name supplied by JS.
     */
    @WXModuleAnno
    public void chooseImage(Map<String, Object> parmas, String listenerInfo){
        BusProvider.getInstance().post(new AppEvent.StoreCommitEvent("chooseImage", parmas, listenerInfo));
    }

    /**
     * The JS map is wrapped in SerializableBaseMap because a Bundle accepts it only as a
     * Serializable.
     */
    @WXModuleAnno
    public void openStoreList(Map<String, Object> parmas){
        Intent intent = new Intent(mWXSDKInstance.getContext(), StoreCommitListActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);

    }

    /**
     * Same bundle layout as openStoreList; only the target activity differs, so both screens find
     * the map under the same key.
     */
    @WXModuleAnno
    public void openStoreDetail(Map<String, Object> parmas){
        Intent intent = new Intent(mWXSDKInstance.getContext(), StoreCommitDetailActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
