/* Stand-in for the Baidu Map Search SDK's PoiDetailResult (not served by any registry): the older single-POI detail
 * result type, declared for the listener; the stand-in search never sends one. */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {

    PoiDetailResult() {
    }
}
