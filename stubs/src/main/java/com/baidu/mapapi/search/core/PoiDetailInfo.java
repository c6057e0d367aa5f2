/* Stand-in for the Baidu Map Search SDK's PoiDetailInfo (not served by any registry): the type of a POI's details;
 * the search service can't be reached here, so the stand-in search never makes one. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {

    private String name;
    private String uid;
    private String address;
    private String province;
    private String city;
    private String area;
    private String tag;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getTag() {
        return tag;
    }

    public LatLng getLocation() {
        return location;
    }
}
