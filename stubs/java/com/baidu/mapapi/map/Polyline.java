// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the line overlay that the project's route overlay helper (DrivingRouteOverlay) draws.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int width;
    private final int color;
    private final boolean dottedLine;

    Polyline(BaiduMap map, List<LatLng> points, int width, int color, boolean dottedLine, int zIndex,
             Bundle extraInfo) {
        super(map, zIndex, extraInfo);
        this.points = Collections.unmodifiableList(points);
        this.width = width;
        this.color = color;
        this.dottedLine = dottedLine;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, width=" + width + ", color=#"
                + Integer.toHexString(color) + ", dotted=" + dottedLine + ", zIndex=" + zIndex + "}";
    }
}
