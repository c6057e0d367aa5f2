/*
 * Snapshot of one location fix: every field is set once in the constructor and has only a getter,
 * so an instance does not change after it is built.
 */
package com.daltevia.ailinggong.net.model;

/**
 * Last location fix kept in preferences: coordinates, city, district, address, radius and network
 * type.
 */
public class MyBDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String district;
    private String addStr;
    /**
     * Radius is a float, unlike the double coordinates, and is returned exactly as it was passed.
     */
    private float radius;
    private String networkLocationType;

    /**
     * Arguments are stored as given, with no null or range checks, so city, district, addStr and
     * networkLocationType may be null.
     */
    public MyBDLocation(double latitude, double longitude, String city, String district, String addStr, float radius, String networkLocationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.addStr = addStr;
        this.radius = radius;
        this.networkLocationType = networkLocationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddStr() {
        return addStr;
    }

    public float getRadius() {
        return radius;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
