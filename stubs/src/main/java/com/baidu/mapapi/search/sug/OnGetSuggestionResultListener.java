/* Stand-in for the Baidu Map Search SDK's OnGetSuggestionResultListener (not served by any registry): receives the
 * result of a SuggestionSearch. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
