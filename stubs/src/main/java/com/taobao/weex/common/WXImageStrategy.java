/* Stand-in for the Weex SDK's WXImageStrategy (not served by any registry): loading options passed to
   IWXImgLoaderAdapter.setImage; only a placeholder url. */
package com.taobao.weex.common;

public class WXImageStrategy {

    /** Url of the image to show while loading; null for none. */
    public String placeHolder;
}
