// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: reverse geocoding (newInstance, setOnGetGeoCodeResultListener, reverseGeoCode,
// destroy). The address is that of the nearest place in the stand-in's place list (/stub-places.json);
// places within the option's radius are the result's POI regions. The listener hears the result on the
// main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.stub.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public final class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("option or mLocation can not be null");
        }
        if (destroyed) {
            return false;
        }
        final ReverseGeoCodeResult result = reverse(option.location, option.radius);
        handler.post(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static ReverseGeoCodeResult reverse(LatLng point, int radius) {
        StubPlaces places = StubPlaces.get();
        StubPlaces.Place nearest = places.nearest(point);
        long metres = Math.round(StubPlaces.distance(point, nearest.latLng()));

        List<StubPlaces.Place> near = places.within(point, radius);
        List<ReverseGeoCodeResult.PoiRegionsInfo> regions = null;
        if (!near.isEmpty()) {
            regions = new ArrayList<>();
            for (StubPlaces.Place p : near) {
                regions.add(new ReverseGeoCodeResult.PoiRegionsInfo(p.name));
            }
        }
        return new ReverseGeoCodeResult(point, nearest.address(),
                new ReverseGeoCodeResult.AddressComponent(nearest.city, nearest.district, nearest.street),
                cityCode(nearest.adcode), regions, nearest.name + "附近" + metres + "米");
    }

    private static int cityCode(String adcode) {
        if (adcode == null || !adcode.matches("\\d{6}")) {
            return 0;
        }
        return Integer.parseInt(adcode.substring(0, 4) + "00");
    }
}
