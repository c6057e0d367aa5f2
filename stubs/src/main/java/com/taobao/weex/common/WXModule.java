/* Stand-in for the Weex SDK's WXModule (not served by any registry): base of native modules callable from
   JS; holds the owning instance in mWXSDKInstance (nothing sets it here, as no JS engine creates modules). */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
