/* Stand-in for the Baidu Map SDK's Overlay (not served by any registry): base of the things a BaiduMap shows;
 * keeps its map, z-index and draw order. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Overlay {

    /** The map showing this overlay, or null once removed. */
    volatile BaiduMap map;
    final int zIndex;
    /** Non-zero once brought to the top; higher values are drawn later. */
    volatile long topOrder;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    /** Takes what the overlay needs to draw (images) when it is added to a map. */
    void attach(BaiduMap map, Context context) {
        this.map = map;
    }

    /** Takes the overlay off its map. */
    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, Projection projection);
}
