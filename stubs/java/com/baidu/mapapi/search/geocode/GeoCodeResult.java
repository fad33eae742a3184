// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the parameter type of OnGetGeoCoderResultListener.onGetGeoCodeResult. The app never
// geocodes an address, so the stand-in never delivers this result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public final class GeoCodeResult extends SearchResult {

    private GeoCodeResult() {
        super(ERRORNO.RESULT_NOT_FOUND);
    }
}
