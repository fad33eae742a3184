// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: what BaiduMap.addOverlay takes (MarkerOptions; PolylineOptions for the project's route
// overlay helper, which keeps a list of these).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    /** Makes the overlay that BaiduMap.addOverlay adds to the map. */
    abstract Overlay createOverlay(BaiduMap map);
}
