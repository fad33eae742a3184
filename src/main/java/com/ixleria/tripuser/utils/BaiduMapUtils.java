package com.ixleria.tripuser.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Map geometry for markers that follow a route.
 */
public class BaiduMapUtils {

    /**
     * The rotation (degrees anticlockwise from north, as Marker.setRotate takes it) of a marker heading from one
     * point to the next.
     */
    public static double getAngle(LatLng from, LatLng to) {
        double bearing = Math.toDegrees(Math.atan2((to.longitude - from.longitude)
                * Math.cos(Math.toRadians(from.latitude)), to.latitude - from.latitude));
        return (360 - bearing) % 360;
    }
}
