/* Stand-in for the Baidu Location SDK's BDLocation (not served by any registry): a plain value holding one
 * position fix (or failure) that LocationClient builds from Android's LocationManager; no address lookup is done. */
package com.baidu.location;

public class BDLocation {

    /** Fix taken from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No usable location source (no provider enabled, or no fix arrived in time). */
    public static final int TypeCriteriaException = 62;
    /** Network failure while locating. */
    public static final int TypeNetWorkException = 63;
    /** Fix taken from a non-GPS provider (network, fused...). */
    public static final int TypeNetWorkLocation = 161;
    /** Locating refused, e.g. the app holds no location permission. */
    public static final int TypeServerError = 167;

    // Coordinates stay at Double.MIN_VALUE when there is no fix, which is what the app's callers test for.
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius;
    float direction = -1f;
    int locType;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String floor;
    String networkLocationType;
    int gpsCheckStatus;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres (0 when unknown). */
    public float getRadius() {
        return radius;
    }

    /** Bearing in degrees, or -1 when the provider reported none. */
    public float getDirection() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFloor() {
        return floor;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public int getGpsCheckStatus() {
        return gpsCheckStatus;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", radius=" + radius + "}";
    }
}
