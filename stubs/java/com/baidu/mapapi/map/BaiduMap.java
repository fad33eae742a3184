// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: the map controller of a MapView. It keeps the camera (target, zoom; bound computed from
// them and the view's size), the overlays added, the location layer's data and configuration and the
// map type, and tells the OnMapStatusChangeListener about every camera change, synchronously.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Zoom range of the map. */
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    /** Mercator units per degree of longitude; at zoom 18 one dp spans one unit. */
    private static final double UNITS_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    /** View size assumed before the MapView has been laid out, dp. */
    private static final float DEFAULT_WIDTH_DP = 360f;
    private static final float DEFAULT_HEIGHT_DP = 640f;

    /** How far from a marker's point a tap still hits it, dp. */
    private static final float TAP_RADIUS_DP = 24f;

    public interface OnMapStatusChangeListener {
        /** Reason: the user's gesture on the map. */
        int REASON_GESTURE = 1;
        /** Reason: the map's own controls (zoom buttons). */
        int REASON_API_ANIMATION = 2;
        /** Reason: the app's setMapStatus/animateMapStatus. */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    // The SDK's own starting camera (Beijing, zoom 12) until the app moves it.
    private LatLng target = new LatLng(39.914935, 116.403119);
    private float zoom = 12f;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /** (sic: the SDK's own spelling, which the app calls) */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** The current camera, with the visible bound for the current view size. */
    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, boundOf(target, zoom, widthDp(), heightDp()));
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Same as setMapStatus: the stand-in does not animate, the camera is at its end state at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("overlay options can not be null");
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay from the map (the location layer stays). */
    public void clear() {
        List<Overlay> copy = new ArrayList<>(overlays);
        overlays.clear();
        for (Overlay o : copy) {
            o.map = null;
        }
    }

    /** The stand-in shows no info windows, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    @Override
    public String toString() {
        return "BaiduMap{type=" + mapType + ", " + getMapStatus() + ", myLocation="
                + (myLocationEnabled ? myLocationData : "off") + ", " + myLocationConfiguration + "}";
    }

    // ----- used by MapStatusUpdate, Overlay and MapView -----

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    void applyUpdate(MapStatusUpdate update, int reason) {
        if (update == null) {
            throw new IllegalArgumentException("map status update can not be null");
        }
        MapStatus next = update.apply(new MapStatus(target, zoom, null), widthDp(), heightDp());
        if (next.target != null) {
            target = next.target;
        }
        zoom = clampZoom(next.zoom);
        // The camera is already at its new place when the listener hears of the change, so
        // getMapStatus() inside the callbacks reads the new centre.
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            MapStatus status = getMapStatus();
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, reason);
            l.onMapStatusChange(status);
            l.onMapStatusChangeFinish(status);
        }
    }

    /** A drag begins: the listener hears the camera as it is before the move. */
    void gestureStart() {
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            MapStatus status = getMapStatus();
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    /** The content follows the finger: a move of (dxDp, dyDp) moves the centre the other way. */
    void gestureMove(float dxDp, float dyDp) {
        double units = Math.pow(2, 18 - zoom);
        double cos = Math.cos(Math.toRadians(target.latitude));
        double lng = target.longitude - dxDp * units / UNITS_PER_DEGREE;
        double lat = target.latitude + dyDp * units * cos / UNITS_PER_DEGREE;
        lat = Math.max(-85, Math.min(85, lat));
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        target = new LatLng(lat, lng);
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChange(getMapStatus());
        }
    }

    void gestureEnd() {
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeFinish(getMapStatus());
        }
    }

    float currentZoom() {
        return zoom;
    }

    /**
     * A tap at (xDp, yDp) from the view's top left: the marker drawn nearest to it, within
     * TAP_RADIUS_DP (highest zIndex first on a tie), goes to the OnMarkerClickListener.
     */
    void tap(float xDp, float yDp) {
        OnMarkerClickListener l = markerClickListener;
        if (l == null) {
            return;
        }
        double units = Math.pow(2, 18 - zoom);
        double cos = Math.cos(Math.toRadians(target.latitude));
        float w = widthDp();
        float h = heightDp();
        Marker best = null;
        double bestD = Double.MAX_VALUE;
        for (Overlay o : overlays) {
            if (!(o instanceof Marker)) {
                continue;
            }
            LatLng p = ((Marker) o).getPosition();
            double mx = w / 2.0 + (p.longitude - target.longitude) * UNITS_PER_DEGREE / units;
            double my = h / 2.0 - (p.latitude - target.latitude) * UNITS_PER_DEGREE / (units * cos);
            double d = Math.hypot(mx - xDp, my - yDp);
            if (d <= TAP_RADIUS_DP && (d < bestD || (d == bestD && best != null && o.zIndex > best.zIndex))) {
                best = (Marker) o;
                bestD = d;
            }
        }
        if (best != null) {
            l.onMarkerClick(best);
        }
    }

    private float widthDp() {
        float d = view.density();
        return view.getWidth() > 0 ? view.getWidth() / d : DEFAULT_WIDTH_DP;
    }

    private float heightDp() {
        float d = view.density();
        return view.getHeight() > 0 ? view.getHeight() / d : DEFAULT_HEIGHT_DP;
    }

    static float clampZoom(float z) {
        if (Float.isNaN(z)) {
            return 12f;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    static float normaliseRotate(float r) {
        float v = r % 360f;
        return v < 0 ? v + 360f : v;
    }

    /** Visible rectangle for a centre and zoom in a view of the given size (dp). */
    static LatLngBounds boundOf(LatLng centre, float zoom, float widthDp, float heightDp) {
        double units = Math.pow(2, 18 - zoom);
        double cos = Math.cos(Math.toRadians(centre.latitude));
        double halfLng = widthDp / 2.0 * units / UNITS_PER_DEGREE;
        double halfLat = heightDp / 2.0 * units * cos / UNITS_PER_DEGREE;
        return new LatLngBounds.Builder()
                .include(new LatLng(centre.latitude + halfLat, centre.longitude + halfLng))
                .include(new LatLng(centre.latitude - halfLat, centre.longitude - halfLng))
                .build();
    }

    /** The largest zoom at which the bounds, with a 10% margin, fit a view of the given size (dp). */
    static float zoomToFit(LatLngBounds bounds, float widthDp, float heightDp) {
        LatLng c = bounds.getCenter();
        double cos = Math.max(1e-6, Math.cos(Math.toRadians(c.latitude)));
        double lngUnits = (bounds.northeast.longitude - bounds.southwest.longitude) * UNITS_PER_DEGREE;
        double latUnits = (bounds.northeast.latitude - bounds.southwest.latitude) * UNITS_PER_DEGREE / cos;
        double unitsPerDp = Math.max(lngUnits / widthDp, latUnits / heightDp) * 1.1;
        if (unitsPerDp <= 0) {
            return MAX_ZOOM;
        }
        return clampZoom((float) (18 - Math.log(unitsPerDp) / Math.log(2)));
    }
}
