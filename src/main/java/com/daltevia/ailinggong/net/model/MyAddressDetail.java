/*
 * Serializable holder for an address picked on the map, with getters and setters for its name,
 * address and coordinates.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * An address picked on the map: name, address and coordinates.
 */
public class MyAddressDetail implements Serializable {
    private String name;
    private String address;
    /**
     * Coordinates are doubles that stay 0.0 until set, and nothing here checks their range.
     */
    private double lat;
    private double lon;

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

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
