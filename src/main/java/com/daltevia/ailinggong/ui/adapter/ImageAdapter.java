package com.daltevia.ailinggong.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daltevia.ailinggong.util.StringUtil;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;

/**
 * Weex image loader (set through InitConfig in ApplicationUtils): loads the image of a Weex
 * &lt;image&gt; into its ImageView with Glide, showing the strategy's placeholder url while loading.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weex may call this from its own thread, so the load is always started on the main thread.
     * A blank url clears the view. The quality hint is not used: the url is loaded as given.
     */
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isBlank(url)) {
                    view.setImageDrawable(null);
                    return;
                }
                Context context = view.getContext();
                // Glide refuses to start a load for a finished activity; the page is gone then.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                RequestBuilder<Drawable> request = Glide.with(view).load(fixScheme(url));
                if (strategy != null && StringUtil.isNotBlank(strategy.placeHolder)) {
                    request = request.thumbnail(Glide.with(view).load(fixScheme(strategy.placeHolder)));
                }
                request.into(view);
            }
        });
    }

    /**
     * Weex pages often write protocol-relative urls ("//host/a.png"); they are loaded over http.
     */
    private static String fixScheme(String url) {
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
