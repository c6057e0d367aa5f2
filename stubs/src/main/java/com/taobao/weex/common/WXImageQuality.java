/* Stand-in for the Weex SDK's WXImageQuality (not served by any registry): the quality hint passed to
   IWXImgLoaderAdapter.setImage. */
package com.taobao.weex.common;

public enum WXImageQuality {
    ORIGINAL,
    LOW,
    NORMAL,
    HIGH,
    AUTO
}
