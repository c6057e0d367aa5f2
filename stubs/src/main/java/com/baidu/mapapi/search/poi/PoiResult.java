/* Stand-in for the Baidu Map Search SDK's PoiResult (not served by any registry): a POI search result; the
 * stand-in search has no service, so its results hold no POIs (getAllPoi is null). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    /** The POIs found, or null when there are none. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
