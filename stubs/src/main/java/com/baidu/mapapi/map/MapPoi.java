/* Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): the type of a tapped base-map POI; the
 * stand-in map has no base-map POIs, so none is ever made. */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
