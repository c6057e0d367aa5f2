package com.daltevia.ailinggong.net.model;

/**
 * A store marker on the map: marker type, position, address and whether to animate it.
 */
public class StoreMapMarkerOverlay {
    private int marketType;
    private double lat;
    private double lon;
    private String address;
    private boolean showRun;

    public StoreMapMarkerOverlay(int marketType, double lat, double lon, String address, boolean showRun) {
        this.marketType = marketType;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.showRun = showRun;
    }

    public int getMarketType() {
        return marketType;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public boolean isShowRun() {
        return showRun;
    }
}
