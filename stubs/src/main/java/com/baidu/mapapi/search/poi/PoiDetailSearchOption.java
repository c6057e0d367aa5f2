/* Stand-in for the Baidu Map Search SDK's PoiDetailSearchOption (not served by any registry): keeps the POI uid(s)
 * of a detail request. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String poiUids;

    /** One uid, or several joined with ','. */
    public PoiDetailSearchOption poiUids(String poiUids) {
        this.poiUids = poiUids;
        return this;
    }
}
