/* Stand-in for the Weex SDK's WXComponent (not served by any registry): a native component owning a host
   view, created on first getHostView() via initComponentHostView with the instance's context. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {

    public WXSDKInstance mInstance;

    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    /** {@code type} (the engine's node kind) is accepted and not used. */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    /** Creates the view this component shows. */
    protected abstract T initComponentHostView(Context context);

    /** The instance's context, or null without an instance. */
    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    /** The host view, created on first call. */
    public T getHostView() {
        if (hostView == null) {
            Context context = getContext();
            if (context != null) {
                hostView = initComponentHostView(context);
            }
        }
        return hostView;
    }
}
