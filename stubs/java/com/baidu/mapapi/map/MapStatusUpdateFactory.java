// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls (newLatLng, newMapStatus) and the project's overlay helper's zoomToSpan (newLatLngBounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Move the centre, keep the zoom. */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, null);
    }

    /** Take the target and zoom that the status sets. */
    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        if (mapStatus == null) {
            return new MapStatusUpdate(null, Float.NaN, null);
        }
        return new MapStatusUpdate(mapStatus.target, mapStatus.zoom, null);
    }

    /** Centre on the bounds and zoom so that they fit the map view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, Float.NaN, bounds);
    }
}
