/* Stand-in for the Baidu Map Search SDK's SuggestionResult (not served by any registry): an input-suggestion result;
 * the stand-in search has no service, so it holds no suggestions (getAllSuggestions is null). */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    /** The suggestions found, or null when there are none. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /** One suggestion; never made by the stand-in search. */
    public static class SuggestionInfo {

        private String key;
        private String uid;
        private String city;
        private String district;
        private String address;
        private String tag;
        private LatLng pt;

        public String getKey() {
            return key;
        }

        public String getUid() {
            return uid;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getTag() {
            return tag;
        }

        public LatLng getPt() {
            return pt;
        }
    }
}
