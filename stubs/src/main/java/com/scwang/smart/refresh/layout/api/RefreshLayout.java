/* Stand-in for SmartRefreshLayout's RefreshLayout (the served AAR needs android.support): what a
 * refresh or load-more listener may do with the layout. */
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {

    /** Ends the refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the load-more after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
