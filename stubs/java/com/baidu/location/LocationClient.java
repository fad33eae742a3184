// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the device's location service (LocationClient(Context), setLocOption,
// registerLocationListener/unRegisterLocationListener, start/stop/isStarted, requestLocation).
//
// The device position comes from the system properties stub.location.lat and stub.location.lng, read
// at every fix (so a test may move the device while the client runs); when unset (or not numbers) it is
// the centre of the main city of the place list (/stub-places.json). City, adcode and address come from
// the nearest place in that list. start() delivers one fix to every registered listener on the main
// thread, then one every scanSpan ms while started when scanSpan >= 1000 (Handler.postDelayed, so
// Robolectric's paused main looper controls the time). The fix is GPS (61) when GPS is on (setOpenGps or
// setLocationMode), else network (161).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.stub.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    public static final String PROP_LAT = "stub.location.lat";
    public static final String PROP_LNG = "stub.location.lng";

    private static final String TAG = "LocationClient(stub)";
    private static final float GPS_RADIUS_M = 10f;
    private static final float NETWORK_RADIUS_M = 40f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Null restores the default option. Takes effect from the next fix. */
    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        if (listener == null) {
            throw new IllegalStateException("please set a non-null listener");
        }
        listeners.remove(listener);
    }

    /** Starts fixes; a second start while started does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        handler.removeCallbacks(once);
    }

    public boolean isStarted() {
        return started;
    }

    /** One extra fix now: 0 when started, 1 (service not started) otherwise. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(once);
        return 0;
    }

    private void deliver() {
        BDLocation fix = currentFix();
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            if (!started) {
                return;
            }
            l.onReceiveLocation(fix);
        }
    }

    private BDLocation currentFix() {
        StubPlaces places = StubPlaces.get();
        LatLng centre = places.mainCityCentre();
        double lat = property(PROP_LAT, centre.latitude, 90);
        double lng = property(PROP_LNG, centre.longitude, 180);
        boolean gps = option.openGps;
        int type = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        float radius = gps ? GPS_RADIUS_M : NETWORK_RADIUS_M;
        if ("noaddr".equals(option.addrType)) {
            return new BDLocation(type, lat, lng, radius, null, null, null);
        }
        StubPlaces.Place p = places.nearest(new LatLng(lat, lng));
        return new BDLocation(type, lat, lng, radius, p.city, p.adcode, p.address());
    }

    private static double property(String name, double fallback, double limit) {
        String v = System.getProperty(name);
        if (v == null || v.trim().isEmpty()) {
            return fallback;
        }
        try {
            double d = Double.parseDouble(v.trim());
            if (!Double.isNaN(d) && Math.abs(d) <= limit) {
                return d;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the warning
        }
        Log.w(TAG, name + "=" + v + " is not a usable coordinate; using " + fallback);
        return fallback;
    }
}
