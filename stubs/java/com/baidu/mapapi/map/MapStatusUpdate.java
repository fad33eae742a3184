// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: a camera change made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus /
// animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;      // null: keep the map's target
    private final float zoom;         // NaN: keep the map's zoom
    private final LatLngBounds fit;   // non-null: centre on and zoom to fit these bounds

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds fit) {
        this.target = target;
        this.zoom = zoom;
        this.fit = fit;
    }

    /** The target and zoom after this update, given the current ones and the view size in dp. */
    MapStatus apply(MapStatus current, float widthDp, float heightDp) {
        if (fit != null) {
            LatLng centre = fit.getCenter();
            return new MapStatus(centre, BaiduMap.zoomToFit(fit, widthDp, heightDp), null);
        }
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : BaiduMap.clampZoom(zoom);
        return new MapStatus(t, z, null);
    }
}
