// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.stub.StubPlaces;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The order endpoints: estimates, lines and orders (store.table("trips")), carpool circles
 * (store.table("circles")), flight and train lookups, the dispatch socket, and the stub driver.
 *
 * The dispatch socket: the app's OkSocketService connects to socket.tripuser.example:9527, which the front proxy
 * tunnels to this server's own TCP port (also published as the system property stub.socket.port). Frames are text
 * ending in "$_" both ways; a frame from the app holding {"token":...} ties the link to that user; frames to the
 * app are {"msgType":code,"data":{...}}. Messages for a user with no link wait until one is opened.
 *
 * The stub driver (a test or a person acts as the driver): POST stub/driver/accept | arrive | start | end | cancel
 * | move | wait with {childTripNum[, driverId][, latitude, longitude, direction][, msgType]} changes the trip and
 * tells the passenger: 2003 taken, 2021 driver at the pick-up, 2005 position, 2004 trip ended, 2008 (or 2027)
 * cancelled by the driver, 2006 still waiting. POST stub/socket/send {userId, msgType, data} sends any message.
 */
public class OrderApi implements Api {
    static final String SOCKET_HOST = "socket.tripuser.example:9527";
    /** Road distance over straight-line distance, as the map stand-in's route search. */
    static final double ROAD_FACTOR = 1.3;
    /** Fares in fen per car class: base and per km. 1 special car, 2 quick pool (per person), 3 circle (per person). */
    static final long[] BASE = {0, 1000, 800, 500};
    static final long[] PER_KM = {0, 250, 180, 120};
    static final int CIRCLE_SEATS = 4;

    private static final Gson GSON = new Gson();
    private static volatile OrderApi running;

    private final AtomicInteger seq = new AtomicInteger(1);
    private final Map<Integer, List<Socket>> links = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> waiting = new ConcurrentHashMap<>();
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        running = this;
        openSocket(s);
        s.route("POST", "order/auth/calculateEstimatedPrice/calculateEstimatedPrice", req -> {
            req.userId();
            double km = km(req, "startLatitude", "startLongitude", "destinationLatitude", "destinationLongitude");
            int people = people(req.str("peopleNumber"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("specialCarPrice", fare(1, km, 1));
            r.put("carpoolingPrice", fare(2, km, people));
            r.put("spellFriendsCirclePrice", fare(3, km, people));
            return r;
        });
        s.route("POST", "line/auth/user/line/create/line", req -> {
            int user = req.userId();
            int type = (int) num(req, "type");
            if (type < 1 || type > 3) {
                throw new ApiError(1004, "出行方式有误");
            }
            Map<String, Object> t = newTrip(req, user, type, "endLatitude", "endLongitude");
            t.put("callType", "2".equals(req.str("callType")) ? 2 : 1);
            t.put("callDate", "2".equals(req.str("callType")) ? date(req.str("callDate")) : System.currentTimeMillis());
            t.put("proxyType", "2".equals(req.str("proxyType")) ? 2 : 1);
            putIf(t, "proxyName", req.str("proxyName"));
            putIf(t, "proxyMobile", req.str("proxyMobile"));
            store.table("trips").add(t);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("childTripNum", t.get("childTripNum"));
            r.put("parentTripNum", t.get("parentTripNum"));
            return r;
        });
        s.route("POST", "line/auth/user/line/child/info", req -> {
            Map<String, Object> t = trip(req.str("childTripNum"), req.userId());
            Map<String, Object> r = new LinkedHashMap<>(t);
            r.put("parentRouteNumber", t.get("parentTripNum"));
            return r;
        });
        s.route("POST", "line/auth/line/route/cancel", req -> {
            Map<String, Object> t = trip(req.str("childTripNum"), req.userId());
            synchronized (t) {
                int status = (Integer) t.get("tripStatus");
                if (status == 50) {
                    throw new ApiError(1005, "行程已取消");
                }
                if (status >= 40) {
                    throw new ApiError(1006, "行程已开始，无法取消");
                }
                close(t, 1);
            }
            return null;
        });
        s.route("POST", "circle/auth/friend/circle/passenger/join", req -> join(req, req.userId()));
        s.route("GET", "circle/noauth/flighttrain/flight/info", req -> flight(req.query("flightNo"), req.query("date")));
        s.route("GET", "circle/noauth/flighttrain/train/info", req -> train(req.query("trainno")));
        driverRoutes(s);
    }

    // ---- trips ----

    private Map<String, Object> newTrip(Req req, int user, int type, String endLat, String endLng) throws ApiError {
        if (req.str(endLat) == null || req.str(endLng) == null) {
            throw new ApiError(1002, "请选择目的地");
        }
        double km = km(req, "startLatitude", "startLongitude", endLat, endLng);
        int people = people(req.str("peopleNumber"));
        long now = System.currentTimeMillis();
        int n = seq.getAndIncrement();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        Map<String, Object> t = Collections.synchronizedMap(new LinkedHashMap<>());
        t.put("childTripNum", "C" + day + String.format("%05d", n));
        t.put("parentTripNum", "P" + day + String.format("%05d", n));
        t.put("userId", user);
        t.put("type", type);
        t.put("orderType", type);
        t.put("tripStatus", 10);
        t.put("orderStatus", 1);
        t.put("startLocal", String.valueOf(req.str("startPointName")));
        t.put("endLocal", String.valueOf(req.str("endPointName")));
        t.put("startLatitude", num(req, "startLatitude"));
        t.put("startLongitude", num(req, "startLongitude"));
        t.put("endLatitude", num(req, endLat));
        t.put("endLongitude", num(req, endLng));
        t.put("peopleNumber", String.valueOf(people));
        t.put("distance", Math.round(km * 1000));
        t.put("actuallyMoney", fare(type, km, people));
        t.put("createTime", now);
        putIf(t, "stageType", req.str("stageType"));
        return t;
    }

    /** The user's trip of that number; ApiError 404 when there is none. */
    Map<String, Object> trip(String childTripNum, Integer user) throws ApiError {
        for (Map<String, Object> t : MapApi.snapshot(store.table("trips"))) {
            if (t.get("childTripNum").equals(childTripNum) && (user == null || user.equals(t.get("userId")))) {
                return t;
            }
        }
        throw new ApiError(404, "行程不存在");
    }

    /** Cancelled by the passenger (1) or the driver (2); frees the driver. */
    private void close(Map<String, Object> t, int by) {
        t.put("tripStatus", 50);
        t.put("cancelType", by);
        t.put("orderCancelTime", System.currentTimeMillis());
        Map<String, Object> d = driver(t.get("motormanId"));
        if (d != null) {
            d.put("busy", false);
        }
    }

    static long fare(int type, double km, int people) {
        return Math.round((BASE[type] + PER_KM[type] * km) * (type == 1 ? 1 : people));
    }

    private static int people(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static double km(Req req, String lat1, String lng1, String lat2, String lng2) throws ApiError {
        return StubPlaces.distance(num(req, lat1), num(req, lng1), num(req, lat2), num(req, lng2)) * ROAD_FACTOR / 1000;
    }

    static double num(Req req, String name) throws ApiError {
        try {
            return Double.parseDouble(req.str(name).trim());
        } catch (RuntimeException e) {
            throw new ApiError(1001, name + " 无效");
        }
    }

    private static long date(String s) throws ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException | RuntimeException e) {
            throw new ApiError(1003, "请选择出发时间");
        }
    }

    private static void putIf(Map<String, Object> m, String k, Object v) {
        if (v != null) {
            m.put(k, v);
        }
    }

    // ---- carpool circles ----

    /**
     * Joins the open circle of the same scene (and flight/train), day, and start and end within 5 km that still
     * has seats, or opens a new one; the passenger's seat is a type-3 trip. Answers the circle's chat group id.
     */
    private String join(Req req, int user) throws ApiError {
        long when = date(req.str("callDate"));
        Map<String, Object> t = newTrip(req, user, 3, "endLatitude", "endLongitude");
        t.put("callType", 2);
        t.put("callDate", when);
        putIf(t, "stageNo", req.str("stageNo"));
        LatLng from = new LatLng((Double) t.get("startLatitude"), (Double) t.get("startLongitude"));
        LatLng to = new LatLng((Double) t.get("endLatitude"), (Double) t.get("endLongitude"));
        int seats = Integer.parseInt((String) t.get("peopleNumber"));
        List<Map<String, Object>> circles = store.table("circles");
        synchronized (circles) {
            Map<String, Object> circle = null;
            for (Map<String, Object> c : circles) {
                if ((Integer) c.get("status") == 10 && String.valueOf(c.get("stageType")).equals(String.valueOf(t.get("stageType")))
                        && String.valueOf(c.get("stageNo")).equals(String.valueOf(t.get("stageNo")))
                        && day(c.get("callDate")).equals(day(when))
                        && StubPlaces.distance(from, new LatLng((Double) c.get("startLatitude"), (Double) c.get("startLongitude"))) <= 5000
                        && StubPlaces.distance(to, new LatLng((Double) c.get("endLatitude"), (Double) c.get("endLongitude"))) <= 5000
                        && (Integer) c.get("peopleNumber") + seats <= CIRCLE_SEATS) {
                    circle = c;
                    break;
                }
            }
            if (circle == null) {
                circle = Collections.synchronizedMap(new LinkedHashMap<>());
                circle.put("groupId", "g" + t.get("parentTripNum"));
                circle.put("status", 10);
                circle.put("userId", user);
                circle.put("peopleNumber", 0);
                circle.put("members", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
                for (String k : Arrays.asList("stageType", "stageNo", "callDate", "startLocal", "endLocal",
                        "startLatitude", "startLongitude", "endLatitude", "endLongitude")) {
                    putIf(circle, k, t.get(k));
                }
                circles.add(circle);
            }
            circle.put("peopleNumber", (Integer) circle.get("peopleNumber") + seats);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("userId", user);
            member.put("childTripNum", t.get("childTripNum"));
            member.put("peopleNumber", seats);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> members = (List<Map<String, Object>>) circle.get("members");
            members.add(member);
            t.put("groupId", circle.get("groupId"));
            store.table("trips").add(t);
            return (String) circle.get("groupId");
        }
    }

    private static String day(Object millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    // ---- flights and trains ----

    /** flightNo, from, to, departure, arrival, the place (of the map stand-in) where passengers are met. */
    private static final String[][] FLIGHTS = {
        {"3U8888", "北京首都", "成都东郊", "08:30", "11:20", "东郊机场"},
        {"MU2345", "上海虹桥", "成都东郊", "13:05", "16:10", "东郊机场"},
        {"CZ3456", "广州白云", "重庆北郊", "09:40", "11:55", "北郊机场"},
    };
    /** train number, then its stations by their place names, in order; the city picks among equal names. */
    private static final String[][] TRAINS = {
        {"G8501", "重庆市:北站", "成都市:东站"},
        {"D5101", "绵阳市:中心火车站", "成都市:中心火车站", "成都市:南站"},
    };

    private static Map<String, Object> flight(String flightNo, String date) throws ApiError {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            throw new ApiError(1003, "请选择日期");
        }
        String day = date.substring(0, 10);
        for (String[] f : FLIGHTS) {
            if (f[0].equalsIgnoreCase(String.valueOf(flightNo).trim())) {
                StubPlaces.Place at = place(f[2].substring(0, 2) + "市", f[5]);
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("childName", "T2航站楼");
                node.put("latitude", String.valueOf(at.lat));
                node.put("longitude", String.valueOf(at.lng));
                node.put("level", "1");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("flightNo", f[0]);
                r.put("depPort", f[1]);
                r.put("arrPort", f[2]);
                r.put("arrCity", at.city);
                r.put("depScheduled", day + " " + f[3]);
                r.put("arrScheduled", day + " " + f[4]);
                r.put("arrPositionName", at.name);
                r.put("arrPositionLatitude", String.valueOf(at.lat));
                r.put("arrPositionLongitude", String.valueOf(at.lng));
                // The pick-up points at the airport the flight lands at.
                r.put("depChirdNodeInfos", Collections.singletonList(node));
                return r;
            }
        }
        throw new ApiError(404, "未查询到该航班");
    }

    private static Map<String, Object> train(String trainNo) throws ApiError {
        for (String[] t : TRAINS) {
            if (t[0].equalsIgnoreCase(String.valueOf(trainNo).trim())) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String stop : Arrays.copyOfRange(t, 1, t.length)) {
                    String[] cityName = stop.split(":");
                    StubPlaces.Place p = place(cityName[0], cityName[1]);
                    Map<String, Object> station = new LinkedHashMap<>();
                    station.put("stationName", p.city + p.name);
                    station.put("latitude", String.valueOf(p.lat));
                    station.put("longitude", String.valueOf(p.lng));
                    list.add(station);
                }
                return Collections.singletonMap("list", list);
            }
        }
        throw new ApiError(404, "未查询到该车次");
    }

    private static StubPlaces.Place place(String city, String name) {
        for (StubPlaces.Place p : StubPlaces.get().all()) {
            if (p.name.equals(name) && StubPlaces.sameCity(p.city, city)) {
                return p;
            }
        }
        throw new IllegalStateException("no place " + city + name);
    }

    // ---- the stub driver ----

    private Map<String, Object> driver(Object id) {
        for (Map<String, Object> d : MapApi.snapshot(store.table("drivers"))) {
            if (d.get("id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    private interface Act {
        Object act(Req req, Map<String, Object> trip, int status) throws ApiError;
    }

    private void act(StubServer s, String name, Act act) {
        s.route("POST", "stub/driver/" + name, req -> {
            Map<String, Object> t = trip(req.str("childTripNum"), null);
            synchronized (t) {
                return act.act(req, t, (Integer) t.get("tripStatus"));
            }
        });
    }

    private static void need(boolean ok, String what) throws ApiError {
        if (!ok) {
            throw new ApiError(1010, what);
        }
    }

    private void driverRoutes(StubServer s) {
        act(s, "accept", (req, t, status) -> {
            need(status == 10, "行程不在等待接单");
            need(!(Integer.valueOf(2).equals(t.get("type")) && Integer.valueOf(1).equals(t.get("orderStatus"))), "订单未支付");
            Map<String, Object> d = req.str("driverId") == null ? nearestFree(t) : driver((int) num(req, "driverId"));
            need(d != null && !Boolean.TRUE.equals(d.get("busy")), "没有空闲司机");
            d.put("busy", true);
            t.put("motormanId", d.get("id"));
            t.put("motormanLatitude", d.get("latitude"));
            t.put("motormanLongitude", d.get("longitude"));
            t.put("tripStatus", 20);
            return tell(t, 2003, ids(t));
        });
        act(s, "arrive", (req, t, status) -> {
            need(status == 20, "司机未在接驾途中");
            t.put("tripStatus", 30);
            return tell(t, 2021, ids(t));
        });
        act(s, "start", (req, t, status) -> {
            need(status == 20 || status == 30, "行程未被接单");
            t.put("tripStatus", 40);
            return t;
        });
        act(s, "end", (req, t, status) -> {
            need(status == 40 || status == 41, "行程未开始");
            t.put("tripStatus", 60);
            Map<String, Object> d = driver(t.get("motormanId"));
            d.put("busy", false);
            d.put("latitude", t.get("endLatitude"));
            d.put("longitude", t.get("endLongitude"));
            return tell(t, 2004, ids(t));
        });
        act(s, "cancel", (req, t, status) -> {
            need(status >= 10 && status < 40, "行程无法取消");
            close(t, 2);
            return tell(t, req.str("msgType") == null ? 2008 : (int) num(req, "msgType"), ids(t));
        });
        act(s, "move", (req, t, status) -> {
            need(status >= 20 && status < 50, "行程没有司机");
            Map<String, Object> d = driver(t.get("motormanId"));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("latitude", num(req, "latitude"));
            p.put("longitude", num(req, "longitude"));
            p.put("direction", req.str("direction") == null ? 0.0 : num(req, "direction"));
            d.putAll(p);
            t.put("motormanLatitude", p.get("latitude"));
            t.put("motormanLongitude", p.get("longitude"));
            return tell(t, 2005, p);
        });
        act(s, "wait", (req, t, status) -> {
            need(status == 10, "行程不在等待接单");
            return tell(t, 2006, ids(t));
        });
        s.route("POST", "stub/socket/send", req -> {
            send((int) num(req, "userId"), (int) num(req, "msgType"), req.body().get("data"));
            return null;
        });
    }

    private Map<String, Object> nearestFree(Map<String, Object> t) {
        LatLng from = new LatLng((Double) t.get("startLatitude"), (Double) t.get("startLongitude"));
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> d : MapApi.snapshot(store.table("drivers"))) {
            double m = StubPlaces.distance(from, new LatLng((Double) d.get("latitude"), (Double) d.get("longitude")));
            if (!Boolean.TRUE.equals(d.get("busy")) && m < bestD) {
                best = d;
                bestD = m;
            }
        }
        return best;
    }

    private static Map<String, Object> ids(Map<String, Object> t) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("childTripNum", t.get("childTripNum"));
        r.put("parenTripNum", t.get("parentTripNum"));
        return r;
    }

    private Map<String, Object> tell(Map<String, Object> t, int msgType, Object data) {
        send((Integer) t.get("userId"), msgType, data);
        return t;
    }

    // ---- the dispatch socket ----

    /** Sends {"msgType","data"} to the user's links (kept for later when there is none); for the other Apis too. */
    public static void send(int userId, int msgType, Object data) {
        OrderApi api = running;
        JsonObject m = new JsonObject();
        m.addProperty("msgType", msgType);
        m.add("data", GSON.toJsonTree(data));
        String frame = m + "$_";
        List<Socket> mine = api.links.get(userId);
        boolean sent = false;
        if (mine != null) {
            synchronized (mine) {
                for (Socket sock : new ArrayList<>(mine)) {
                    sent |= api.write(sock, frame, mine);
                }
            }
        }
        if (!sent) {
            api.waiting.computeIfAbsent(userId, u -> Collections.synchronizedList(new ArrayList<>())).add(frame);
        }
        api.store.log("socket " + (sent ? "sent" : "kept") + " for user " + userId + ": " + m);
    }

    private boolean write(Socket sock, String frame, List<Socket> mine) {
        try {
            OutputStream out = sock.getOutputStream();
            out.write(frame.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            mine.remove(sock);
            return false;
        }
    }

    private void openSocket(StubServer s) {
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            s.tunnel(SOCKET_HOST, server.getLocalPort());
            System.setProperty("stub.socket.port", String.valueOf(server.getLocalPort()));
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        Thread t = new Thread(() -> serve(client), "stub-socket");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-socket-accept");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub socket: " + e, e);
        }
    }

    /** Reads "$_"-ended frames; one with a known token ties the link to its user and sends what waits for them. */
    private void serve(Socket client) {
        Integer user = null;
        try (InputStream in = client.getInputStream()) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                frame.write(b);
                byte[] bytes = frame.toByteArray();
                int n = bytes.length;
                if (n < 2 || bytes[n - 2] != '$' || bytes[n - 1] != '_') {
                    continue;
                }
                frame.reset();
                String text = new String(bytes, 0, n - 2, StandardCharsets.UTF_8);
                Integer who = null;
                try {
                    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                    who = o.has("token") ? store.tokens.get(o.get("token").getAsString()) : null;
                } catch (RuntimeException e) {
                    // not JSON, or no token: a plain heartbeat or message
                }
                if (who != null && !who.equals(user)) {
                    user = who;
                    List<Socket> mine = links.computeIfAbsent(user, u -> Collections.synchronizedList(new ArrayList<>()));
                    mine.add(client);
                    List<String> held = waiting.remove(user);
                    if (held != null) {
                        synchronized (mine) {
                            for (String f : held) {
                                write(client, f, mine);
                            }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // the app went away
        } finally {
            if (user != null) {
                links.get(user).remove(client);
            }
        }
    }
}
