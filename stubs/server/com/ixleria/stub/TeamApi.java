// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The team endpoints: carpool circles' team chat, driver call, price, members, and the IM server
 * (im/stub/...) that the NetEase IM stand-in talks to.
 * A circle is a record of table "circles" as JOINBAR (OrderApi) makes it: groupId (String, also the IM team id),
 * status (10 waiting, 20 calling a driver, 30 driver in, 41 driver raised the price, 42 passengers confirming,
 * 50 to pay, ... 99 over), userId (creator), startLocal, endLocal, stageType, stageNo, callDate, peopleNumber
 * (seats taken), members: list of {userId, childTripNum, peopleNumber, bargainStatus (0, 2 accepted, -1 refused,
 * 3 paid)}; this Api adds startTime (ms), callMotormanCount, motormanId (driver's user id), bargaining (driver's
 * price, fen) and expireTime (ms, pay deadline). IM accounts: "p" + passenger id, "m" + driver id.
 */
public class TeamApi implements Api {
    private static final AtomicInteger NEXT = new AtomicInteger(10001);
    private static final String CIRCLE = "circle/auth/friend/circle/";
    private static final String PASSENGER = "user/auth/cancel/line/passenger";
    /** Messages by session: "team:<groupId>" or "p2p:<accid>|<accid>". */
    private final Map<String, List<Map<String, Object>>> chats = new ConcurrentHashMap<>();
    private Store store;

    /**
     * Puts the passenger into an open circle of the same route and stage (status 10, at most four people), or a
     * new one; returns the circle. trip: startLocal, endLocal, stageType, peopleNumber and anything else to keep.
     */
    public static synchronized Map<String, Object> join(Store st, int userId, Map<String, Object> trip) {
        int people = trip.get("peopleNumber") == null ? 1 : (int) Double.parseDouble(trip.get("peopleNumber").toString());
        Map<String, Object> c = null;
        for (Map<String, Object> o : rows(st)) {
            if (open(o, trip) && member(o, userId) == null && people(o) + people <= 4) {
                c = o;
            }
        }
        if (c == null) {
            c = Collections.synchronizedMap(new HashMap<>(trip));
            c.put("groupId", "g" + NEXT.getAndIncrement());
            c.put("status", 10);
            c.put("userId", userId);
            c.put("members", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            st.table("circles").add(c);
        }
        Map<String, Object> m = new ConcurrentHashMap<>();
        m.put("userId", userId);
        m.put("childTripNum", "CT" + NEXT.getAndIncrement());
        m.put("peopleNumber", people);
        m.put("bargainStatus", 0);
        members(c).add(m);
        settle(c);
        return c;
    }

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("POST", CIRCLE + "passenger/info", r -> info(circle(r), r.userId()));
        s.route("POST", CIRCLE + "passenger/queryChildTripNum", r -> mine(circle(r), r).get("childTripNum"));
        s.route("POST", CIRCLE + "allPassengerInfo", r -> {
            Map<String, Object> c = circle(r);
            int me = r.userId();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : members(c)) {
                out.add(person((int) m.get("userId"), 1, me));
            }
            if (c.get("motormanId") != null) {
                out.add(person((int) c.get("motormanId"), 2, me));
            }
            return out;
        });
        s.route("POST", CIRCLE + "passenger/callMotorman", r -> {
            Map<String, Object> c = circle(r);
            need(c, "当前状态不能呼叫车主", 10, 71);
            c.put("callMotormanCount", num(c.get("callMotormanCount")) + 1);
            c.put("status", 20);
            return null;
        });
        s.route("POST", CIRCLE + "passenger/cancelCallMotorman", r -> {
            Map<String, Object> c = circle(r);
            need(c, "当前没有在呼叫车主", 20);
            c.put("status", 10);
            return null;
        });
        s.route("POST", "stub/driver/raise", r -> {
            Map<String, Object> c = byGroup(r.str("groupId"));
            need(c, "车主只能对呼叫中或议价中的拼车圈调价", 20, 30, 40, 41, 42, 43);
            long price = (long) Double.parseDouble(String.valueOf(r.str("price")));
            if (price <= 0) {
                throw new ApiError(1, "价格无效");
            }
            if (c.get("motormanId") == null) {
                Map<String, Object> d = store.newUser();
                d.put("nickName", "车主" + d.get("id"));
                d.put("driver", true);
                c.put("motormanId", d.get("id"));
            }
            c.put("bargaining", price);
            c.put("status", 41);
            for (Map<String, Object> m : members(c)) {
                m.put("bargainStatus", 0);
                OrderApi.send((int) m.get("userId"), 2013, c.get("groupId"));
            }
            store.log("driver " + c.get("motormanId") + " asks " + price + " fen in circle " + c.get("groupId"));
            return null;
        });
        s.route("GET", "circle/auth/circle/bargaining/bargainInfo", r -> {
            int me = r.userId();
            for (Map<String, Object> c : rows(store)) {
                Map<String, Object> m = member(c, me);
                if (m != null && m.get("childTripNum").equals(r.query("childTripNum"))) {
                    need(c, "车主尚未调价", 41, 42);
                    Map<String, Object> out = new HashMap<>();
                    out.put("bargaining", c.get("bargaining"));
                    out.put("groupId", c.get("groupId"));
                    return out;
                }
            }
            throw new ApiError(1, "行程不存在");
        });
        s.route("POST", "circle/auth/circle/bargaining/acceptBargain", r -> {
            Map<String, Object> c = circle(r);
            Map<String, Object> me = mine(c, r);
            need(c, "当前没有待确认的价格", 41, 42);
            if (!String.valueOf(c.get("bargaining")).equals(r.str("bargaining"))) {
                throw new ApiError(1, "车主价格已变更，请重新确认");
            }
            int answer = (int) Double.parseDouble(String.valueOf(r.str("status")));
            if (answer != 2 && answer != -1) {
                throw new ApiError(1, "status 无效");
            }
            me.put("bargainStatus", answer);
            c.put("status", 42);
            boolean all = true;
            for (Map<String, Object> m : members(c)) {
                all &= num(m.get("bargainStatus")) == 2;
            }
            if (all) {
                c.put("status", 50);
                c.put("expireTime", System.currentTimeMillis() + 5 * 60_000);
                for (Map<String, Object> m : members(c)) {
                    m.put("bargainStatus", 0);
                }
            }
            return null;
        });
        s.route("POST", CIRCLE + "passenger/update/startTime", r -> {
            Map<String, Object> c = circle(r);
            long t;
            try {
                t = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(r.str("startTime"))).getTime();
            } catch (ParseException e) {
                throw new ApiError(1, "出发时间格式错误");
            }
            if (t / 60_000 < System.currentTimeMillis() / 60_000) {
                throw new ApiError(1, "出发时间不能早于当前时间");
            }
            if ((int) c.get("status") >= 80) {
                throw new ApiError(1, "行程已开始，不能修改出发时间");
            }
            c.put("startTime", t);
            return null;
        });
        Handler other = s.handler("POST", PASSENGER);
        s.route("POST", PASSENGER, r -> {
            if (r.str("groupId") == null && other != null) {
                return other.handle(r);
            }
            int status = (int) circle(r).get("status");
            Map<String, Object> out = new HashMap<>();
            out.put("responsibilityType", status < 50 ? 2 : 3);
            out.put("msg", status < 30 ? "车主尚未加入，现在退出不承担任何责任。"
                : status < 50 ? "车主已加入拼车圈，价格尚未确认，现在退出不收取费用。"
                : "拼车价格已确认，现在退出将由您承担取消责任。");
            return out;
        });
        s.route("POST", CIRCLE + "passenger/quit", r -> {
            Map<String, Object> c = circle(r);
            Map<String, Object> me = mine(c, r);
            if ((int) c.get("status") >= 80) {
                throw new ApiError(1, "行程已开始，不能退出");
            }
            members(c).remove(me);
            settle(c);
            return null;
        });
        s.route("POST", CIRCLE + "passenger/againMatch", r -> {
            Map<String, Object> c = circle(r);
            Map<String, Object> me = mine(c, r);
            need(c, "车主已加入，不能更换拼车圈", 10, 20);
            for (Map<String, Object> o : rows(store)) {
                if (o != c && open(o, c) && people(o) + num(me.get("peopleNumber")) <= 4) {
                    members(c).remove(me);
                    members(o).add(me);
                    settle(c);
                    settle(o);
                    return o.get("groupId");
                }
            }
            throw new ApiError(1, "暂无可更换的同路拼车圈");
        });
        s.route("POST", CIRCLE + "passenger/kickMotorman", r -> {
            Map<String, Object> c = circle(r);
            mine(c, r);
            if (c.get("motormanId") == null) {
                throw new ApiError(1, "拼车圈内暂无车主");
            }
            need(c, "价格已确认，不能移出车主", 30, 40, 41, 42);
            c.remove("motormanId");
            c.remove("bargaining");
            c.put("status", 10);
            for (Map<String, Object> m : members(c)) {
                m.put("bargainStatus", 0);
            }
            return null;
        });
        im(s);
    }

    /** The IM server: login, team info, user names, and the messages of teams (circles) and pairs. */
    private void im(StubServer s) {
        s.route("POST", "im/stub/login", r -> {
            Map<String, Object> u = account(r.str("accid"));
            String token = r.str("token");
            if (u == null || token == null || !(token.equals(u.get("imToken")) || u.get("id").equals(store.tokens.get(token)))) {
                throw new ApiError(302, "帐号或密码错误");
            }
            return null;
        });
        s.route("GET", "im/stub/team", r -> {
            String me = caller(r);
            Map<String, Object> c = team(r.query("tid"));
            Map<String, Object> out = new HashMap<>();
            out.put("id", c.get("groupId"));
            out.put("name", c.get("startLocal") + "-" + c.get("endLocal"));
            out.put("memberCount", members(c).size() + (c.get("motormanId") == null ? 0 : 1));
            out.put("myTeam", inTeam(c, me));
            return out;
        });
        s.route("GET", "im/stub/user", r -> {
            caller(r);
            Map<String, Object> u = account(r.query("accid"));
            if (u == null) {
                throw new ApiError(404, "用户不存在");
            }
            return Collections.singletonMap("name", SocialApi.nick(u));
        });
        s.route("GET", "im/stub/messages", r -> {
            String me = caller(r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : session(me, r.query("type"), r.query("id"))) {
                Map<String, Object> v = new HashMap<>(m);
                v.put("mine", me.equals(m.get("from")));
                out.add(v);
            }
            return out;
        });
        s.route("POST", "im/stub/send", r -> {
            String me = caller(r);
            String text = r.str("content");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiError(1, "消息不能为空");
            }
            Map<String, Object> m = new HashMap<>();
            m.put("from", me);
            m.put("fromNick", SocialApi.nick(account(me)));
            m.put("content", text);
            m.put("time", System.currentTimeMillis());
            session(me, r.str("type"), r.str("id")).add(m);
            return null;
        });
    }

    private List<Map<String, Object>> session(String me, String type, String id) throws ApiError {
        if ("Team".equals(type)) {
            if (!inTeam(team(id), me)) {
                throw new ApiError(802, "您已不在该群");
            }
            return chats.computeIfAbsent("team:" + id, k -> Collections.synchronizedList(new ArrayList<>()));
        }
        if (account(id) == null) {
            throw new ApiError(404, "用户不存在");
        }
        String key = me.compareTo(id) < 0 ? me + "|" + id : id + "|" + me;
        return chats.computeIfAbsent("p2p:" + key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The user of an IM account ("p"/"m" + user id), or null. */
    private Map<String, Object> account(String accid) {
        try {
            return store.user(Integer.parseInt(accid.substring(1)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The IM account of the request (headers accid and imtoken as logged in). */
    private String caller(Req r) throws ApiError {
        String accid = r.header("accid");
        Map<String, Object> u = account(accid);
        String token = r.header("imtoken");
        if (u == null || token == null || !(token.equals(u.get("imToken")) || u.get("id").equals(store.tokens.get(token)))) {
            throw new ApiError(302, "请先登录");
        }
        return accid;
    }

    private Map<String, Object> team(String tid) throws ApiError {
        for (Map<String, Object> c : rows(store)) {
            if (c.get("groupId").equals(tid)) {
                return c;
            }
        }
        throw new ApiError(803, "群不存在");
    }

    private static boolean inTeam(Map<String, Object> c, String accid) {
        for (Map<String, Object> m : members(c)) {
            if (("p" + m.get("userId")).equals(accid)) {
                return true;
            }
        }
        return accid.equals("m" + c.get("motormanId"));
    }

    /** The circle named by groupId in the body, else the caller's current one (1099 when none); the caller must be in it. */
    private Map<String, Object> circle(Req r) throws ApiError {
        int me = r.userId();
        String gid = r.str("groupId");
        if (gid == null) {
            List<Map<String, Object>> all = rows(store);
            for (int i = all.size() - 1; i >= 0; i--) {
                if ((int) all.get(i).get("status") < 99 && member(all.get(i), me) != null) {
                    return all.get(i);
                }
            }
            throw new ApiError(1099, "暂无拼车圈");
        }
        Map<String, Object> c = byGroup(gid);
        if (member(c, me) == null) {
            throw new ApiError(1, "您不在该拼车圈");
        }
        return c;
    }

    private Map<String, Object> byGroup(String gid) throws ApiError {
        for (Map<String, Object> c : rows(store)) {
            if (c.get("groupId").equals(gid)) {
                return c;
            }
        }
        throw new ApiError(1, "拼车圈不存在");
    }

    private static Map<String, Object> mine(Map<String, Object> c, Req r) throws ApiError {
        Map<String, Object> m = member(c, r.userId());
        if (m == null) {
            throw new ApiError(1, "您不在该拼车圈");
        }
        return m;
    }

    private Map<String, Object> info(Map<String, Object> c, int me) {
        Map<String, Object> creator = store.user((int) c.get("userId"));
        Map<String, Object> out = new HashMap<>();
        for (String k : new String[] {"groupId", "status", "startTime", "expireTime"}) {
            out.put(k, c.get(k));
        }
        out.put("startPointName", c.get("startLocal"));
        out.put("endPointName", c.get("endLocal"));
        out.put("creatorId", c.get("userId"));
        out.put("childTripNum", member(c, me).get("childTripNum"));
        out.put("bargainStatus", member(c, me).get("bargainStatus"));
        out.put("circlePassengerCount", people(c));
        out.put("passengerCount", members(c).size());
        out.put("creatorNickname", SocialApi.nick(creator));
        out.put("creatorIcon", creator.get("head"));
        out.put("motormanCircle", c.get("motormanId") != null);
        return out;
    }

    private Map<String, Object> person(int id, int type, int me) {
        Map<String, Object> u = store.user(id);
        Map<String, Object> p = new HashMap<>();
        p.put("id", id);
        p.put("nickName", SocialApi.nick(u));
        p.put("head", u.get("head"));
        p.put("userType", type);
        p.put("oneself", type == 1 && id == me);
        return p;
    }

    private static void need(Map<String, Object> c, String msg, int... states) throws ApiError {
        for (int st : states) {
            if (st == (int) c.get("status")) {
                return;
            }
        }
        throw new ApiError(1, msg);
    }

    /** After members change: the seats taken are counted again, and a circle no one is left in is over. */
    private static void settle(Map<String, Object> c) {
        c.put("peopleNumber", people(c));
        if (members(c).isEmpty()) {
            c.put("status", 99);
        }
    }

    /** Whether circle o waits for passengers on the same stage and route as trip. */
    private static boolean open(Map<String, Object> o, Map<String, Object> trip) {
        return (int) o.get("status") == 10 && same(o, trip, "stageType") && same(o, trip, "stageNo")
            && same(o, trip, "startLocal") && same(o, trip, "endLocal");
    }

    private static int num(Object v) {
        return v == null ? 0 : ((Number) v).intValue();
    }

    private static List<Map<String, Object>> rows(Store st) {
        synchronized (st.table("circles")) {
            return new ArrayList<>(st.table("circles"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> members(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("members");
    }

    private static Map<String, Object> member(Map<String, Object> c, int userId) {
        synchronized (members(c)) {
            for (Map<String, Object> m : members(c)) {
                if ((int) m.get("userId") == userId) {
                    return m;
                }
            }
        }
        return null;
    }

    private static int people(Map<String, Object> c) {
        int n = 0;
        for (Map<String, Object> m : new ArrayList<>(members(c))) {
            n += num(m.get("peopleNumber"));
        }
        return n;
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b, String key) {
        return String.valueOf(a.get(key)).equals(String.valueOf(b.get(key)));
    }
}
