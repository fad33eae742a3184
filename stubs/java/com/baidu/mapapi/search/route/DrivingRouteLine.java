// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: a driving route (getAllStep().get(i).getWayPoints(); distance and duration; entrance
// and exit of each step for the project's route overlay).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public final class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps, int distance, int duration) {
        super(starting, terminal, steps, distance, duration);
    }

    @Override
    public String toString() {
        return "DrivingRouteLine{" + getDistance() + " m, " + getDuration() + " s, " + getAllStep().size() + " steps}";
    }

    public static final class DrivingStep extends RouteStep {

        private final RouteNode entrance;
        private final RouteNode exit;
        private final int direction;

        DrivingStep(int distance, int duration, List<LatLng> wayPoints, int direction) {
            super(distance, duration, wayPoints);
            this.entrance = RouteNode.location(wayPoints.get(0));
            this.exit = RouteNode.location(wayPoints.get(wayPoints.size() - 1));
            this.direction = direction;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        /** Heading at the step's start, degrees clockwise from north (0..359). */
        public int getDirection() {
            return direction;
        }
    }
}
