/* Stand-in for the Baidu Map Search SDK's PoiDetailSearchResult (not served by any registry): a POI detail result;
 * the stand-in search has no service, so it holds no details (getPoiDetailInfoList is null). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;

import java.util.List;

public class PoiDetailSearchResult {

    private final List<PoiDetailInfo> details;

    PoiDetailSearchResult(List<PoiDetailInfo> details) {
        this.details = details;
    }

    /** The details found, or null when there are none. */
    public List<PoiDetailInfo> getPoiDetailInfoList() {
        return details;
    }
}
