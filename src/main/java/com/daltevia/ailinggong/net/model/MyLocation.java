package com.daltevia.ailinggong.net.model;

/**
 * A latitude/longitude pair sent to the store page.
 */
public class MyLocation {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
