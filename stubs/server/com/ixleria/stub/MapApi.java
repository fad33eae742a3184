// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.stub.StubPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The map endpoints: nearby drivers, search history, enabled cities, trips in progress. The stub drivers
 * (store.table("drivers")) are made here, around the main city of the map stand-in's place list.
 */
public class MapApi implements Api {
    /** How far a driver may be to count as nearby, metres. */
    static final double NEARBY_M = 5000;
    private static final int HISTORY = 20;

    private final Map<Integer, List<Map<String, Object>>> history = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer s) {
        Store store = s.store();
        seedDrivers(store);
        s.route("POST", "line/auth/user/line/nearby/motorman/list", req -> {
            req.userId();
            LatLng at = new LatLng(OrderApi.num(req, "latitude"), OrderApi.num(req, "longitude"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : snapshot(store.table("drivers"))) {
                LatLng p = new LatLng((Double) d.get("latitude"), (Double) d.get("longitude"));
                if (!Boolean.TRUE.equals(d.get("busy")) && StubPlaces.distance(at, p) <= NEARBY_M) {
                    Map<String, Object> point = new LinkedHashMap<>();
                    point.put("latitude", p.latitude);
                    point.put("longitude", p.longitude);
                    point.put("direction", d.get("direction"));
                    out.add(point);
                }
            }
            return out;
        });
        s.route("GET", "user/user/searchRecord/list", req -> snapshot(records(req.userId())));
        s.route("POST", "user/user/searchRecord/save", req -> {
            List<Map<String, Object>> mine = records(req.userId());
            String location = req.str("location");
            if (location == null || location.isEmpty()) {
                throw new ApiError(1001, "地点不能为空");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("location", location);
            r.put("latitude", String.valueOf(OrderApi.num(req, "latitude")));
            r.put("longitude", String.valueOf(OrderApi.num(req, "longitude")));
            r.put("locationDetail", req.str("locationDetail"));
            synchronized (mine) {
                // The same place chosen again moves to the top instead of being listed twice.
                mine.removeIf(o -> o.get("location").equals(location) && o.get("latitude").equals(r.get("latitude"))
                        && o.get("longitude").equals(r.get("longitude")));
                mine.add(0, r);
                while (mine.size() > HISTORY) {
                    mine.remove(mine.size() - 1);
                }
            }
            return null;
        });
        s.route("GET", "line/auth/line/queryEnabledCitys", req -> {
            req.userId();
            Set<String> names = new LinkedHashSet<>();
            names.add(StubPlaces.get().mainCity());
            for (StubPlaces.Place p : StubPlaces.get().all()) {
                names.add(p.city);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (String n : names) {
                out.add(Collections.singletonMap("cityName", n));
            }
            return out;
        });
        s.route("GET", "line/auth/line/pull/doing", req -> {
            int user = req.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : snapshot(store.table("trips"))) {
                int status = (Integer) t.get("tripStatus");
                boolean unpaid = status == 60 && Integer.valueOf(1).equals(t.get("orderStatus"));
                if (Integer.valueOf(user).equals(t.get("userId")) && (status < 50 || unpaid)) {
                    out.add(t);
                }
            }
            return out;
        });
    }

    private List<Map<String, Object>> records(int user) {
        return history.computeIfAbsent(user, u -> Collections.synchronizedList(new ArrayList<>()));
    }

    static List<Map<String, Object>> snapshot(List<Map<String, Object>> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** A few free drivers a few hundred metres to a few kilometres around the main city's centre, and one far off. */
    private static void seedDrivers(Store store) {
        List<Map<String, Object>> drivers = store.table("drivers");
        if (!drivers.isEmpty()) {
            return;
        }
        LatLng c = StubPlaces.get().mainCityCentre();
        double[][] offsets = {{0.003, 0.002}, {-0.004, 0.006}, {0.012, -0.010}, {-0.020, -0.015}, {0.9, 1.2}};
        String[] names = {"王师傅", "李师傅", "张师傅", "刘师傅", "陈师傅"};
        for (int i = 0; i < offsets.length; i++) {
            Map<String, Object> d = Collections.synchronizedMap(new LinkedHashMap<>());
            d.put("id", 9001 + i);
            d.put("userId", 9001 + i);
            d.put("nickName", names[i]);
            d.put("mobile", "1390000000" + i);
            d.put("carNo", "川A" + (12345 + i * 1111));
            d.put("carColor", i % 2 == 0 ? "白色" : "黑色");
            d.put("carBrand", i % 2 == 0 ? "大众" : "丰田");
            d.put("carModel", i % 2 == 0 ? "帕萨特" : "凯美瑞");
            d.put("orderNum", 120 + 37 * i);
            d.put("scoreValue", 480 - 5 * i);
            d.put("latitude", c.latitude + offsets[i][0]);
            d.put("longitude", c.longitude + offsets[i][1]);
            d.put("direction", 45f * i);
            d.put("busy", false);
            drivers.add(d);
        }
    }
}
