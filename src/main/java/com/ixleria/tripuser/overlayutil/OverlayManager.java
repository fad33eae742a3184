/*
 * Tracks the overlays it puts on the map in mOverlayList, and every other method works from that
 * list. addToMap must run before zoomToSpan or getOverlays reflect anything. A subclass's
 * getOverlayOptions is read again on each addToMap, and onMarkerClick claims a click only for
 * markers in the list.
 */
package com.ixleria.tripuser.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays drawn together on a BaiduMap: addToMap replaces the group's previous overlays with the ones
 * getOverlayOptions describes; zoomToSpan fits the camera to them.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        if (mBaiduMap == null) {
            return;
        }
        // Clearing first keeps repeated addToMap calls from stacking duplicate overlays.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list leaves the group empty, since the old overlays were already removed.
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * Returns the live list, so edits by callers change what removeFromMap and zoomToSpan see.
     */
    public final List<Overlay> getOverlays() {
        return mOverlayList;
    }

    public void zoomToSpan() {
        if (mBaiduMap == null || mOverlayList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            // Only marker positions and polyline points count; other overlay kinds add nothing to
            // the bounds.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng p : ((Polyline) overlay).getPoints()) {
                    builder.include(p);
                }
            }
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** A click on one of this group's markers is taken here. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // True marks the click as handled, and only for markers of this group.
        return mOverlayList.contains(marker);
    }
}
