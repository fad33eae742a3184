package com.ixleria.tripuser.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.ixleria.tripuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route: the line through every way point, a start marker (when isStartMarker) and a terminal
 * marker. Subclasses may give their own marker icons.
 */
public class DrivingRouteOverlay extends OverlayManager {

    private static final int LINE_COLOR = 0xB2004EFF;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
                    points.add(p);
                }
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(LINE_COLOR).zIndex(0));
        }
        if (isStartMarker() && mRouteLine.getStarting() != null) {
            BitmapDescriptor icon = getStartMarker();
            options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).zIndex(10)
                    .icon(icon != null ? icon : BitmapDescriptorFactory.fromResource(R.drawable.route_start)));
        }
        if (mRouteLine.getTerminal() != null) {
            BitmapDescriptor icon = getTerminalMarker();
            options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).zIndex(10)
                    .icon(icon != null ? icon : BitmapDescriptorFactory.fromResource(R.drawable.route_end)));
        }
        return options;
    }

    /** Icon of the start marker; null for the default. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the terminal marker; null for the default. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Whether the route's own start marker is drawn. */
    public boolean isStartMarker() {
        return true;
    }
}
