/*
 * Mutable holder for one point of interest, built through setters and sent as a whole to the store
 * page. Its position is nested in a MyLocation object rather than kept as two fields, and
 * detailInfo can hold an object of any type.
 */
package com.daltevia.ailinggong.net.model;

/**
 * A point of interest sent to the store page.
 */
public class MyPoiInfo {
    private String type;
    private String uid;
    private String name;
    private String address;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String tag;
    /**
     * Distance is a String, so it carries whatever text it was given; nothing here computes or
     * converts it.
     */
    private String distance;
    /**
     * setLocation stores the reference it receives, so later changes to that MyLocation show
     * through this object too; null is accepted.
     */
    private MyLocation location;
    /**
     * Typed as Object, so readers must check or cast its type themselves; it is stored and
     * returned unchanged.
     */
    private Object detailInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public MyLocation getLocation() {
        return location;
    }

    public void setLocation(MyLocation location) {
        this.location = location;
    }

    public Object getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(Object detailInfo) {
        this.detailInfo = detailInfo;
    }
}
