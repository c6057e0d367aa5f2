/* Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): a pending change of the map
 * status (a new status or a new zoom level), applied by BaiduMap. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status.mergedOnto(current) : current;
    }
}
