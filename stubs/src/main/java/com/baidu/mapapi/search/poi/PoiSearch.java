/* Stand-in for the Baidu Map Search SDK's PoiSearch (not served by any registry): the search service can't be
 * reached here, so every request is answered on the main thread with an empty result (no POIs, no details). */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: results still pending reach no listener. */
    public void destroy() {
        listener = null;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiResult(new PoiResult(null));
                }
            }
        });
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener l = listener;
                if (l != null) {
                    l.onGetPoiDetailResult(new PoiDetailSearchResult(null));
                }
            }
        });
    }
}
