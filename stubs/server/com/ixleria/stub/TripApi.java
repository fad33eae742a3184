// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the trip in progress: driver, boarding, destination, cancel, police, rating, bill.
 * Trips are the records of store.table("trips") (written by OrderApi); their driver is the record of
 * store.table("drivers") whose userId is the trip's motormanId. Fares: 2.00 yuan a road kilometre (the straight
 * line times 1.3, as the map's route search takes it) and 0.50 yuan a minute between the trip's startTime and
 * endTime (or, before those are known, the route's length at 30 km/h); a quick pool (type 2) costs its fixed
 * actuallyMoney when it has one.
 */
public class TripApi implements Api {
    static final int FEN_PER_KM = 200;
    static final int FEN_PER_MINUTE = 50;
    /** Cancel penalty in yuan once the driver waits at the pick-up. */
    static final int PENALTY_YUAN = 5;

    /** Star levels of the passenger's rating of a driver: {id, slogan, labels...}; label ids are level*10+n. */
    private static final String[][] LEVELS = {
        {"1", "非常不满意", "绕路", "态度恶劣", "车内脏乱"},
        {"2", "不满意", "迟到", "开车打电话", "车况差"},
        {"3", "一般", "车内有异味", "路线不熟"},
        {"4", "满意", "准时到达", "驾驶平稳"},
        {"5", "非常满意", "车内整洁", "活地图认路准", "驾驶平稳", "态度好服务棒"},
    };

    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("POST", "line/auth/motorman/line/motorman/info", req -> driver(trip(req, req.str("childTripNum"))));
        s.route("POST", "line/auth/user/line/trip/details", req -> details(trip(req, req.str("childTripNum"))));
        s.route("POST", "line/auth/user/line/confirm/getOn", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            int status = num(trip.get("tripStatus"));
            if (status != 20 && status != 30) {
                throw new ApiError(1, status < 20 ? "司机尚未接单" : "行程已开始或已结束");
            }
            trip.put("tripStatus", 40);
            trip.put("startTime", System.currentTimeMillis());
            return null;
        });
        s.route("POST", "line/auth/user/line/alert/end", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            double lat = dbl(req.str("endLatitude"));
            double lng = dbl(req.str("endLongitude"));
            if (num(trip.get("type")) != 1) {
                throw new ApiError(1, "仅专车可修改目的地");
            }
            if (num(trip.get("tripStatus")) >= 50 || num(trip.get("tripStatus")) < 20) {
                throw new ApiError(1, "当前行程不能修改目的地");
            }
            if (lat == 0 || lng == 0 || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiError(1, "请选择新的目的地");
            }
            trip.put("endLatitude", lat);
            trip.put("endLongitude", lng);
            trip.put("endLocal", req.str("endLocal"));
            store.log("trip " + trip.get("childTripNum") + " destination changed to " + req.str("endLocal"));
            return null;
        });
        s.route("POST", "user/auth/cancel/line/passenger", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            int penalty = penalty(trip);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("responsibilityType", penalty > 0 ? 3 : 2);
            r.put("msg", penalty > 0 ? "司机已到达上车点，取消将收取违约金" + penalty + "元，确定取消吗？"
                : "现在取消不收取费用，确定取消吗？");
            return r;
        });
        s.route("POST", "line/auth/user/line/responsible/info", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("cancelTime", cancelsToday(req.userId()));
            r.put("penalSum", penalty(trip));
            return r;
        });
        s.route("POST", "user/auth/user/getAlarmInformation", req -> {
            Map<String, Object> user = store.user(req.userId());
            Map<String, Object> r = new LinkedHashMap<>();
            // As the identity check (ProfileApi) keeps them.
            r.put("identityName", user.get("realName"));
            r.put("identityCard", user.get("idCard"));
            r.put("mobile", user.get("mobile"));
            return r;
        });
        s.route("POST", "user/user/warning/add", req -> {
            Map<String, Object> user = store.user(num(req.str("userId")));
            if (user == null) {
                throw new ApiError(1, "用户不存在");
            }
            Map<String, Object> alarm = new LinkedHashMap<>();
            List<Map<String, Object>> alarms = store.table("alarms");
            alarm.put("id", "A" + (alarms.size() + 1));
            alarm.put("userId", user.get("id"));
            for (String k : new String[] {"identityName", "identityCard", "mobile", "location"}) {
                alarm.put(k, req.str(k));
            }
            alarm.put("time", System.currentTimeMillis());
            alarms.add(alarm);
            store.log("alarm " + alarm);
            return alarm.get("id");
        });
        s.route("POST", "user/auth/star/level/all", req -> {
            List<Map<String, Object>> levels = new ArrayList<>();
            for (String[] l : LEVELS) {
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("id", Integer.parseInt(l[0]));
                level.put("slogan", l[1]);
                List<Map<String, Object>> labels = new ArrayList<>();
                for (int i = 2; i < l.length; i++) {
                    Map<String, Object> label = new LinkedHashMap<>();
                    label.put("id", Integer.parseInt(l[0]) * 10 + i - 1);
                    label.put("description", l[i]);
                    labels.add(label);
                }
                level.put("labelVoList", labels);
                levels.add(level);
            }
            return levels;
        });
        s.route("POST", "user/auth/user/evaluated/passenger/save", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            int level = num(req.str("starLevelId"));
            if (level < 1 || level > LEVELS.length) {
                throw new ApiError(1, "请选择星级");
            }
            List<String> labels = new ArrayList<>();
            String ids = req.str("labelIds");
            for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                int n = num(id.trim()) - level * 10 + 1;
                if (n < 2 || n >= LEVELS[level - 1].length) {
                    throw new ApiError(1, "标签" + id + "不属于该星级");
                }
                labels.add(LEVELS[level - 1][n]);
            }
            rate(trip, level, req.str("content"), labels);
            return null;
        });
        // The older trip screen's details and rating: the same rating kept as {starLevelId, content, labelStrList}.
        s.route("POST", "line/auth/motorman/line/trip/details", req -> {
            Map<String, Object> trip = trip(req, req.str("childTripNum"));
            @SuppressWarnings("unchecked")
            Map<String, Object> evaluation = (Map<String, Object>) trip.get("evaluation");
            Map<String, Object> rating = new LinkedHashMap<>();
            rating.put("evaluated", evaluation != null);
            rating.put("flag", evaluation == null ? null : String.join(",", (List<String>) evaluation.get("labelStrList")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("lineMotormanInfoResponse", driver(trip));
            r.put("lineEvaluateInfoResponse", rating);
            return r;
        });
        s.route("POST", "user/user/motorman/evaluated/save", req -> {
            String flag = req.str("flag");
            rate(trip(req, req.str("childTripNumber")), num(req.str("starLevel")), req.str("content"),
                flag == null || flag.isEmpty() ? new ArrayList<>() : Arrays.asList(flag.split(",")));
            return null;
        });
        s.route("POST", "im/auth/im/axb/bindXNumber", req -> {
            int caller = req.userId();
            String driverId = req.str("userId");
            for (Map<String, Object> trip : rows("trips")) {
                if (num(trip.get("userId")) == caller && driverId != null
                    && driverId.equals(String.valueOf(num(trip.get("motormanId")))) && num(trip.get("tripStatus")) < 50) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    // A virtual number bound to this passenger and driver pair.
                    r.put("xNumber", String.format("170%08d", Math.abs((caller + "-" + driverId).hashCode()) % 100000000));
                    return r;
                }
            }
            throw new ApiError(1, "没有与该司机进行中的行程");
        });
    }

    // ---- trips ----

    /** Keeps the passenger's rating of a finished trip, once. */
    private static void rate(Map<String, Object> trip, int level, String content, List<String> labels) throws ApiError {
        if (level < 1 || level > LEVELS.length) {
            throw new ApiError(1, "请选择星级");
        }
        if (num(trip.get("tripStatus")) != 60) {
            throw new ApiError(1, "行程未结束，不能评价");
        }
        if (trip.get("evaluation") != null) {
            throw new ApiError(1, "您已评价过本次行程");
        }
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("starLevelId", level);
        evaluation.put("content", content);
        evaluation.put("labelStrList", labels);
        trip.put("evaluation", evaluation);
    }

    private Map<String, Object> trip(Req req, String childTripNum) throws ApiError {
        return trip(store, req.userId(), childTripNum);
    }

    /** The user's trip of that number; ApiError when there is none. */
    static Map<String, Object> trip(Store store, int user, String childTripNum) throws ApiError {
        for (Map<String, Object> trip : rows(store, "trips")) {
            if (String.valueOf(trip.get("childTripNum")).equals(childTripNum)) {
                if (num(trip.get("userId")) != user) {
                    break;
                }
                return trip;
            }
        }
        throw new ApiError(1, "行程不存在");
    }

    /** What the passenger may know of the trip's driver and car. */
    private Map<String, Object> driver(Map<String, Object> trip) throws ApiError {
        for (Map<String, Object> d : rows("drivers")) {
            if (trip.get("motormanId") != null && num(d.get("userId")) == num(trip.get("motormanId"))) {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[] {"userId", "head", "nickName", "carNo", "carColor", "carBrand", "carModel",
                    "orderNum", "scoreValue"}) {
                    r.put(k, d.get(k));
                }
                return r;
            }
        }
        throw new ApiError(1, "司机尚未接单");
    }

    private Map<String, Object> details(Map<String, Object> trip) throws ApiError {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("lineMotormanInfoResponse", driver(trip));
        Object evaluation = trip.get("evaluation");
        r.put("lineEvaluateInfoResponse", evaluation != null ? evaluation : new LinkedHashMap<>());
        r.put("isEvaluated", evaluation != null ? 1 : 0);
        r.put("siginStatus", num(trip.get("tripStatus")) == 60 ? 2 : 1);
        Map<String, Object> bill = expenses(trip);
        int coupon = num(trip.get("couponPrice"));
        bill.put("couponPrice", coupon);
        bill.put("orderTotalPrice", fare(trip) - coupon);
        r.put("linePayDetailsTripNumResponse", bill);
        return r;
    }

    /** The fare's parts (fen, metres, minutes); the route is straight line times 1.3. */
    public static Map<String, Object> expenses(Map<String, Object> trip) {
        double km = distanceKm(dbl(trip.get("startLatitude")), dbl(trip.get("startLongitude")),
            dbl(trip.get("endLatitude")), dbl(trip.get("endLongitude"))) * 1.3;
        int minutes;
        if (trip.get("startTime") != null && trip.get("endTime") != null) {
            long ms = (long) dbl(trip.get("endTime")) - (long) dbl(trip.get("startTime"));
            minutes = (int) Math.max(1, Math.ceil(ms / 60000.0));
        } else {
            minutes = (int) Math.ceil(km / 30 * 60);
        }
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("totalMileage", (int) Math.round(km * 1000));
        bill.put("totalMileagePrice", (int) Math.round(km * FEN_PER_KM));
        bill.put("totalTime", minutes);
        bill.put("totalTimePrice", minutes * FEN_PER_MINUTE);
        bill.put("additionPrice", 0);
        return bill;
    }

    /** What the trip costs before coupons, in fen. */
    public static int fare(Map<String, Object> trip) {
        if (num(trip.get("type")) == 2 && num(trip.get("actuallyMoney")) > 0) {
            return num(trip.get("actuallyMoney"));
        }
        Map<String, Object> bill = expenses(trip);
        return num(bill.get("totalMileagePrice")) + num(bill.get("totalTimePrice"));
    }

    /** The penalty in yuan of cancelling now: due once the driver is waiting at the pick-up. */
    static int penalty(Map<String, Object> trip) {
        return num(trip.get("tripStatus")) == 30 ? PENALTY_YUAN : 0;
    }

    private int cancelsToday(int user) {
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86400000L;
        int n = 0;
        for (Map<String, Object> trip : rows("trips")) {
            if (num(trip.get("userId")) == user && num(trip.get("cancelType")) == 1 && dbl(trip.get("orderCancelTime")) >= dayStart) {
                n++;
            }
        }
        return n;
    }

    private List<Map<String, Object>> rows(String table) {
        return rows(store, table);
    }

    /** A copy of a table's rows (the records themselves), safe to walk while others add. */
    static List<Map<String, Object>> rows(Store store, String table) {
        List<Map<String, Object>> list = store.table(table);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
            + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0088 * 2 * Math.asin(Math.sqrt(a));
    }

    static int num(Object o) {
        return (int) Math.round(dbl(o));
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
