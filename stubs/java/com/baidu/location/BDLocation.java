// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: one location fix (getLocType, getLatitude, getLongitude, getRadius, getCity,
// getAdCode, getAddrStr, and the Type* constants the app compares).
package com.baidu.location;

public final class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String adCode;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, float radius, String city, String adCode,
               String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.adCode = adCode;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius, metres. */
    public float getRadius() {
        return radius;
    }

    /** Null when the option did not ask for the address. */
    public String getCity() {
        return city;
    }

    /** District area code; null when the option did not ask for the address. */
    public String getAdCode() {
        return adCode;
    }

    /** City, district and street; null when the option did not ask for the address. */
    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", " + latitude + "," + longitude + " r=" + radius + ", " + addrStr + "}";
    }
}
