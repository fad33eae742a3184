// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: one step of a RouteLine (TripActivity reads getAllStep().get(i).getWayPoints()).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class RouteStep {

    private final int distance;
    private final int duration;
    private final List<LatLng> wayPoints;

    protected RouteStep(int distance, int duration, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        this.wayPoints = Collections.unmodifiableList(wayPoints);
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** The points the step passes, first to last. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
