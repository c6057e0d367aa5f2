/*
 * Lets Weex pages drive the car report flow. A generic view event is posted to the bus as a
 * CarReportEvent tagged with the JS method name. Two other methods open the report form and the
 * report list, handing the JS parameter map over as a serializable "weex_data" extra.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.CarReportFormActivity;
import com.daltevia.ailinggong.ui.activity.CarReportListActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXCarReportEventModule extends WXModule {
    /**
     * Subscribers get jsMethod alongside the map, so one event type serves several JS actions,
     * told apart by that name.
     */
    @WXModuleAnno
    public void weexStoreViewEvent(String jsMethod, Map<String, Object> parmas){
        BusProvider.getInstance().post(new AppEvent.CarReportEvent(jsMethod, parmas));
    }

    /**
     * The map is wrapped in SerializableBaseMap because putSerializable needs a Serializable value
     * and Map<String, Object> is not declared as one.
     */
    @WXModuleAnno
    public void openReportFormWithParams(Map<String, Object> parmas){
        Intent intent = new Intent(mWXSDKInstance.getContext(), CarReportFormActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);

    }

    /**
     * Same bundle layout as openReportFormWithParams; only the target activity differs, so both
     * screens find the map under the same key.
     */
    @WXModuleAnno
    public void openReportListWithParams(Map<String, Object> parmas){
        Intent intent = new Intent(mWXSDKInstance.getContext(), CarReportListActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
