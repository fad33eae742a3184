// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls. Not a class of the real SDK: the shared place list and the earth geometry behind the
// stand-in's LocationClient, GeoCoder, SuggestionSearch and RoutePlanSearch.
package com.baidu.mapapi.stub;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The places the stand-in knows, read once from the class path resource /stub-places.json (an array
 * of {name, city, district, street, adcode, lat, lng}), plus distance helpers.
 */
public final class StubPlaces {

    public static final String RESOURCE = "/stub-places.json";

    /** Mean earth radius, metres. */
    private static final double EARTH_RADIUS_M = 6371008.8;

    /** One entry of the place list. */
    public static final class Place {
        public String name;
        public String city;
        public String district;
        public String street;
        public String adcode;
        public double lat;
        public double lng;

        public LatLng latLng() {
            return new LatLng(lat, lng);
        }

        /** City, district and street, as a street address reads. */
        public String address() {
            return nz(city) + nz(district) + nz(street);
        }

        @Override
        public String toString() {
            return name + " (" + city + district + ", " + lat + "," + lng + ")";
        }
    }

    private static volatile StubPlaces instance;

    private final List<Place> places;
    private final String mainCity;
    private final LatLng mainCityCentre;

    private StubPlaces(List<Place> places) {
        this.places = Collections.unmodifiableList(places);
        // The main city is the one with the most places; its centre is the mean of their points.
        Map<String, List<Place>> byCity = new LinkedHashMap<>();
        for (Place p : places) {
            byCity.computeIfAbsent(p.city, k -> new ArrayList<>()).add(p);
        }
        String best = null;
        int bestCount = -1;
        for (Map.Entry<String, List<Place>> e : byCity.entrySet()) {
            if (e.getValue().size() > bestCount) {
                best = e.getKey();
                bestCount = e.getValue().size();
            }
        }
        double lat = 0, lng = 0;
        for (Place p : byCity.get(best)) {
            lat += p.lat;
            lng += p.lng;
        }
        this.mainCity = best;
        this.mainCityCentre = new LatLng(lat / bestCount, lng / bestCount);
    }

    public static StubPlaces get() {
        StubPlaces local = instance;
        if (local == null) {
            synchronized (StubPlaces.class) {
                local = instance;
                if (local == null) {
                    local = load();
                    instance = local;
                }
            }
        }
        return local;
    }

    private static StubPlaces load() {
        InputStream in = StubPlaces.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("Baidu SDK stand-in: " + RESOURCE + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            List<Place> list = new Gson().fromJson(reader, new TypeToken<List<Place>>() { }.getType());
            if (list == null || list.isEmpty()) {
                throw new IllegalStateException("Baidu SDK stand-in: " + RESOURCE + " holds no places");
            }
            for (Place p : list) {
                if (p == null || p.name == null || p.city == null) {
                    throw new IllegalStateException("Baidu SDK stand-in: a place in " + RESOURCE + " lacks name or city");
                }
            }
            return new StubPlaces(new ArrayList<>(list));
        } catch (IOException e) {
            throw new IllegalStateException("Baidu SDK stand-in: cannot read " + RESOURCE, e);
        }
    }

    public List<Place> all() {
        return places;
    }

    public String mainCity() {
        return mainCity;
    }

    public LatLng mainCityCentre() {
        return mainCityCentre;
    }

    /** The place nearest to the point (any city). */
    public Place nearest(LatLng point) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : places) {
            double d = distance(point.latitude, point.longitude, p.lat, p.lng);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Places within radius metres of the point, nearest first. */
    public List<Place> within(LatLng point, double radius) {
        List<Place> out = new ArrayList<>();
        for (Place p : places) {
            if (distance(point.latitude, point.longitude, p.lat, p.lng) <= radius) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Double.compare(distance(point, a.latLng()), distance(point, b.latLng())));
        return out;
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public static double distance(LatLng a, LatLng b) {
        return distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** Initial bearing from a to b in degrees, clockwise from north, 0..360. */
    public static double bearing(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude);
        double p2 = Math.toRadians(b.latitude);
        double dl = Math.toRadians(b.longitude - a.longitude);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360.0) % 360.0;
    }

    /** True when both names denote the same city, with or without the trailing 市. */
    public static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return stripCity(a).equals(stripCity(b));
    }

    private static String stripCity(String s) {
        String t = s.trim();
        return t.endsWith("市") ? t.substring(0, t.length() - 1) : t;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
