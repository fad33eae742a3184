// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the answer to a driving route search (error, getRouteLines).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public final class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines == null ? null : Collections.unmodifiableList(routeLines);
    }

    /** The routes found, best first; null when none was found. */
    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
