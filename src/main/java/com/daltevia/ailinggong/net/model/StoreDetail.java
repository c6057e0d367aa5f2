/*
 * Read-only holder for one store's details; it has no setters, so it keeps whatever values it was
 * filled with.
 */
package com.daltevia.ailinggong.net.model;

import java.util.List;

/**
 * Details of one store: name, address, coordinates and shop front photos.
 */
public class StoreDetail {
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Returned as stored, so it may be null and callers share the same list.
     */
    private List<String> shop_front;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getShop_front() {
        return shop_front;
    }
}
