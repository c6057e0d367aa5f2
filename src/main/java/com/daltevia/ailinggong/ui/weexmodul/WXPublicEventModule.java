/*
 * Exposes one Weex method, weexPublicViewEvent, whose body is empty.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WXPublicEventModule extends WXModule {
    @WXModuleAnno
    public void weexPublicViewEvent(String jsMethod) {
    }

}
