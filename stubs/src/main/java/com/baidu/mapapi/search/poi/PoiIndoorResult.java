/* Stand-in for the Baidu Map Search SDK's PoiIndoorResult (not served by any registry): the indoor search result
 * type, declared for the listener; the stand-in search never sends one. */
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {

    PoiIndoorResult() {
    }
}
