/* Stand-in for the Baidu Map SDK's PolylineOptions (not served by any registry): keeps a line's points, width,
 * z-index, dotted flag and texture values for BaiduMap.addOverlay. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    List<LatLng> points;
    int width = 5;
    int zIndex;
    boolean dottedLine;
    List<BitmapDescriptor> customTextureList;
    List<Integer> textureIndex;

    public PolylineOptions() {
    }

    /** At least two points; the list is copied. */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("a polyline needs at least two points");
        }
        this.points = new ArrayList<>(points);
        return this;
    }

    /** Line width in pixels. */
    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    /** Kept only: the stand-in map draws plain lines. */
    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.customTextureList = textures != null ? new ArrayList<>(textures) : null;
        return this;
    }

    /** Kept only: the stand-in map draws plain lines. */
    public PolylineOptions textureIndex(List<Integer> indexes) {
        this.textureIndex = indexes != null ? new ArrayList<>(indexes) : null;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (points == null) {
            throw new IllegalStateException("polyline points must be set");
        }
        return new Polyline(this);
    }
}
