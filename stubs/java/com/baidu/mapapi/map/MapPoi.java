// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the parameter type of BaiduMap.OnMapClickListener.onMapPoiClick (the app reads nothing
// from it, and the stand-in map has no POIs to tap).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
