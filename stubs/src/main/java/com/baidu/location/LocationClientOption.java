/* Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): keeps the options;
 * LocationClient uses the mode, GPS switch and scan span; coordinate type and address options are only kept. */
package com.baidu.location;

public class LocationClientOption {

    /** Which location sources may be used. */
    public enum LocationMode {
        /** GPS and network sources. */
        Hight_Accuracy,
        /** Network sources only. */
        Battery_Saving
    }

    /** Address detail wanted ("all" asks for the full address); kept only, no address lookup is done. */
    public String addrType;

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    boolean needAddress;
    boolean openGps;
    boolean locationNotify;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Kept only: coordinates are reported as Android gives them (WGS-84). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    /** Interval in ms between reports while started; below 1000 means a single fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
