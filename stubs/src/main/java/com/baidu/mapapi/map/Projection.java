/* Stand-in for the Baidu Map SDK's Projection (not served by any registry): converts between view pixels and
 * coordinates with a plain north-up Web-Mercator projection of the map status at the time it was taken. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final double centreX;
    private final double centreY;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.worldSize = TILE_SIZE * Math.pow(2.0, status.zoom);
        this.centreX = worldX(status.target.longitude);
        this.centreY = worldY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    /** Coordinates under a point in the map view's pixels. */
    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centreX;
        double y = point.y - height / 2.0 + centreY;
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1.0 - 2.0 * y / worldSize);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** Point in the map view's pixels for the given coordinates. */
    Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude) - centreX + width / 2.0;
        double y = worldY(latLng.latitude) - centreY + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        double mercator = Math.log(Math.tan(lat) + 1.0 / Math.cos(lat));
        return (1.0 - mercator / Math.PI) / 2.0 * worldSize;
    }
}
