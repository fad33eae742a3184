// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the route search (newInstance, setOnGetRoutePlanResultListener, drivingSearch).
// A driving route is worked out from the two points: the straight line between them, its length
// (haversine) times a road factor of 1.3 as the distance, that distance at 30 km/h as the duration, and
// three steps with ten way points along the line. The listener hears the result on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.stub.StubPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RoutePlanSearch {

    /** Road length over straight-line length. */
    static final double ROAD_FACTOR = 1.3;
    /** Driving speed, metres per second (30 km/h). */
    static final double SPEED_MPS = 30.0 / 3.6;
    /** Way points along a route, both ends included. */
    static final int WAY_POINTS = 10;
    /** Steps a route is split into. */
    static final int STEPS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option , origin or destination can not be null");
        }
        final DrivingRouteResult result = plan(option.from.getLocation(), option.to.getLocation());
        handler.post(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (l != null) {
                l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    static DrivingRouteResult plan(LatLng from, LatLng to) {
        if (!valid(from) || !valid(to)) {
            return new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        int total = (int) Math.round(StubPlaces.distance(from, to) * ROAD_FACTOR);

        List<LatLng> points = new ArrayList<>(WAY_POINTS);
        for (int i = 0; i < WAY_POINTS; i++) {
            double f = i / (double) (WAY_POINTS - 1);
            points.add(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f));
        }

        // Step k runs from point bounds[k] to point bounds[k + 1]; neighbouring steps share a point.
        int segments = WAY_POINTS - 1;
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>(STEPS);
        int used = 0;
        for (int k = 0; k < STEPS; k++) {
            int first = k * segments / STEPS;
            int last = (k + 1) * segments / STEPS;
            int distance = k == STEPS - 1 ? total - used
                    : (int) Math.round(total * (last - first) / (double) segments);
            used += distance;
            List<LatLng> wayPoints = new ArrayList<>(points.subList(first, last + 1));
            int direction = (int) Math.round(StubPlaces.bearing(wayPoints.get(0), wayPoints.get(wayPoints.size() - 1))) % 360;
            steps.add(new DrivingRouteLine.DrivingStep(distance, duration(distance), wayPoints, direction));
        }
        DrivingRouteLine line = new DrivingRouteLine(RouteNode.location(from), RouteNode.location(to), steps,
                total, duration(total));
        return new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
    }

    static int duration(int metres) {
        return (int) Math.round(metres / SPEED_MPS);
    }

    private static boolean valid(LatLng p) {
        return p != null && !Double.isNaN(p.latitude) && !Double.isNaN(p.longitude)
                && Math.abs(p.latitude) <= 90 && Math.abs(p.longitude) <= 180;
    }
}
