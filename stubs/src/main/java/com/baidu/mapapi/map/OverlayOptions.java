/* Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): base of the option builders that
 * BaiduMap.addOverlay turns into overlays. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    /** A new overlay with these options. */
    abstract Overlay createOverlay();
}
