// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: an end point of a route search (PlanNode.withLocation).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public final class PlanNode {

    private final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    public LatLng getLocation() {
        return location;
    }
}
