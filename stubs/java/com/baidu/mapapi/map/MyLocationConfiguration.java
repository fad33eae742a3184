// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: how the map's location layer shows the user (mode, direction on/off, custom icon).
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode == null ? LocationMode.NORMAL : mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    @Override
    public String toString() {
        return "MyLocationConfiguration{" + locationMode + ", direction=" + enableDirection + ", icon=" + customMarker + "}";
    }
}
