/*
 * Forwards a Weex page's teach view action, with its JS method name and parameter map, to the app
 * event bus as a TeachViewEvent.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.util.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class WXHelpCanterEventModule extends WXModule {
    @WXModuleAnno
    public void teachViewEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.TeachViewEvent(jsMethod, parmas));
    }
}
