/* Stand-in for the Baidu Map SDK's DistanceUtil (not served by any registry): great-circle (haversine) distance
 * in metres on a sphere of the Earth's mean radius. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    /** Mean Earth radius in metres. */
    private static final double EARTH_RADIUS_M = 6_371_008.8;

    private DistanceUtil() {
    }

    /** Distance in metres between two points, or -1 if either is null. */
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
