/* Stand-in for the Weex SDK's IWXRenderListener (not served by any registry): the render callbacks
   that WXSDKInstance reports to; this stand-in's instance calls them on the main thread. */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {

    /** The page's root view exists and can be attached. */
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
