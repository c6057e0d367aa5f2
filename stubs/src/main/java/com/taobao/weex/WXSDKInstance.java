/* Stand-in for the Weex SDK's WXSDKInstance (not served by any registry): runs no JS (the engine is native);
   render/renderByUrl hand the listener an empty FrameLayout and report success, refresh reports success. */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String instanceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile IWXRenderListener renderListener;
    private int width;
    private int height;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    }

    public Context getContext() {
        return context;
    }

    /** Unique per instance within the process. */
    public String getInstanceId() {
        return instanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /** The page at {@code url} is not fetched or run: an empty root view is created and success reported. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            int width, int height, WXRenderStrategy flag) {
        if (url == null || url.trim().isEmpty()) {
            reportException("wx_empty_url", "renderByUrl: url is null or empty");
            return;
        }
        startRender(width, height);
    }

    /**
     * The template is not run: an empty root view is created and success reported. A null or empty template
     * (e.g. a missing asset) is reported through onException instead.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       int width, int height, WXRenderStrategy flag) {
        if (template == null || template.trim().isEmpty()) {
            reportException("wx_empty_template", "render: template is null or empty");
            return;
        }
        startRender(width, height);
    }

    /** The data reaches no page; the listener gets onRefreshSuccess with the last rendered size. */
    public void refreshInstance(Map<String, Object> data) {
        mainHandler.post(() -> {
            IWXRenderListener listener = renderListener;
            if (listener != null) {
                listener.onRefreshSuccess(this, width, height);
            }
        });
    }

    /** No JS page runs, so the event is delivered nowhere. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /* Lifecycle notices: there is no page to pass them to. */

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    /** The instance is released: later render results reach no listener. */
    public void onActivityDestroy() {
        renderListener = null;
    }

    private void startRender(int w, int h) {
        mainHandler.post(() -> {
            this.width = w;
            this.height = h;
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
                    h > 0 ? h : ViewGroup.LayoutParams.MATCH_PARENT));
            IWXRenderListener listener = renderListener;
            if (listener != null) {
                listener.onViewCreated(this, root);
                listener.onRenderSuccess(this, w, h);
            }
        });
    }

    private void reportException(String errCode, String msg) {
        mainHandler.post(() -> {
            IWXRenderListener listener = renderListener;
            if (listener != null) {
                listener.onException(this, errCode, msg);
            }
        });
    }
}
