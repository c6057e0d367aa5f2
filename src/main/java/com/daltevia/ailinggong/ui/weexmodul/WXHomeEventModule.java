/*
 * Serves the home Weex page. Several methods start native activities, passing the JS data as a
 * serializable "weex_data" map, as a single string extra, or not at all. Others reach the running
 * MainActivity through ActivityHolder or open a system settings screen. Two methods post
 * notification events on the app bus, tagged with the JS method name.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.BenefitActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.TaskPackageDetailActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.util.ActivityHolder;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXHomeEventModule extends WXModule {
    /**
     * A Bundle cannot hold a plain Map, so the JS map is wrapped in SerializableBaseMap, which
     * putSerializable accepts, and stored under "weex_data".
     */
    @WXModuleAnno
    public void openBenefitActivity(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), BenefitActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @WXModuleAnno
    public void showLocationAuth() {
        Log.d("------------", "定诶授权");
    }

    /**
     * Calls showBotMask on the MainActivity registered in ActivityHolder, so it only has an effect
     * while that holder has one.
     */
    @WXModuleAnno
    public void showHomePopup(String jsonData) {
        ActivityHolder.getInstance().getMainActivity().showBotMask();
    }

    @WXModuleAnno
    public void customerService(String jsonData) {
        ActivityHolder.getInstance().getMainActivity();
    }

    /**
     * ACTION_MANAGE_APPLICATIONS_SETTINGS opens the system list of installed applications, not
     * this app's own details page.
     */
    @WXModuleAnno
    public void openSystemSetting(){
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Unlike the other openers, only the "packageid" value is forwarded, as a string. The map must
     * contain that key, or toString throws a NullPointerException before any activity starts.
     */
    @WXModuleAnno
    public void openTaskPackageDetail(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), TaskPackageDetailActivity.class);
        intent.putExtra("packageid", parmas.get("packageid").toString());
        mWXSDKInstance.getContext().startActivity(intent);
    }


    @WXModuleAnno
    public void openTaskWebDetail(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), TaskWebDetailActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * The JS task state reaches MainActivity as the "mytask_scheme_action" string extra instead of
     * a serialized map.
     */
    @WXModuleAnno
    public void goMyTask(String taskstate) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        intent.putExtra("mytask_scheme_action",taskstate);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Both notification methods post the JS method name with the map, so subscribers can tell
     * which JS action fired. They differ only in event type: MyNotificationEvent versus
     * MyTypeNotificationEvent.
     */
    @WXModuleAnno
    public void myNotificationEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.MyNotificationEvent(jsMethod, parmas));
    }

    @WXModuleAnno
    public void myTypeNotificationEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.MyTypeNotificationEvent(jsMethod, parmas));
    }


}
