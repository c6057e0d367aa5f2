/* Stand-in for the Weex SDK's WXRenderStrategy (not served by any registry): the render mode argument of
   WXSDKInstance.render/renderByUrl; the stand-in instance treats every mode alike. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
