/* Stand-in for the Weex SDK's IWXImgLoaderAdapter (not served by any registry): the app-supplied image
   loader interface; nothing in this stand-in calls it, since no JS page renders images. */
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageQuality;
import com.taobao.weex.common.WXImageStrategy;

public interface IWXImgLoaderAdapter {

    /** Loads the image at {@code url} into {@code view}. */
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
