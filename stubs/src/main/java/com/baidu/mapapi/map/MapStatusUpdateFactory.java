/* Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (not served by any registry): builds MapStatusUpdate
 * values for a new status or a new zoom level. */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(new MapStatus(null, zoom));
    }
}
