/* Stand-in for the Baidu Map Search SDK's PoiInfo (not served by any registry): the type of one POI search hit;
 * the search service can't be reached here, so the stand-in search never makes one. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    private String name;
    private String uid;
    private String address;
    private String province;
    private String city;
    private String area;
    private String phoneNum;
    private String tag;
    private LatLng location;
    private PoiDetailInfo poiDetailInfo;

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

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getTag() {
        return tag;
    }

    public LatLng getLocation() {
        return location;
    }

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }
}
