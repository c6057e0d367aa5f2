/* Stand-in for the Baidu Map SDK's MarkerOptions (not served by any registry): keeps a marker's position, image(s),
 * title, z-index, anchor and flags for BaiduMap.addOverlay. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions extends OverlayOptions {

    public enum MarkerAnimateType {
        none,
        jump
    }

    LatLng position;
    BitmapDescriptor icon;
    List<BitmapDescriptor> icons;
    String title;
    int zIndex;
    float anchorX = 0.5f;
    float anchorY = 1.0f;
    boolean draggable;
    MarkerAnimateType animateType = MarkerAnimateType.none;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Frames of an animated marker; the stand-in map draws the first one. */
    public MarkerOptions icons(List<BitmapDescriptor> icons) {
        this.icons = icons != null ? new ArrayList<>(icons) : null;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** Point of the image placed on the position, as fractions of its width and height (default 0.5, 1). */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Kept only: the stand-in map does not animate markers. */
    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null) {
            throw new IllegalArgumentException("marker position must not be null");
        }
        return new Marker(this);
    }
}
