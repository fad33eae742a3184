// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The endpoints of the My tab: orders (table "trips"), wallet (user "integral" and table
 * "coupons"), notice messages (table "messages"), invite, logout.
 */
public class MyApi implements Api {
    @Override
    public void register(StubServer s) {
        Store store = s.store();
        s.route("POST", "order/auth/order/queryChildOrderList", req -> {
            int uid = req.userId();
            return page(req, store.table("trips"), r -> is(r.get("userId"), uid), "createTime");
        });
        s.route("GET", "user/auth/user/center/wallet/integralcoupon", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            int uid = (Integer) u.get("id");
            long now = System.currentTimeMillis();
            List<Map<String, Object>> coupons = new ArrayList<>();
            for (Map<String, Object> c : snapshot(store.table("coupons"))) {
                if (is(c.get("userId"), uid) && !Boolean.TRUE.equals(c.get("used"))
                    && AccountApi.num(c.get("expireTime"), 0).longValue() > now) {
                    coupons.add(c);
                }
            }
            coupons.sort(Comparator.comparingLong(c -> AccountApi.num(c.get("expireTime"), 0).longValue()));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("integral", AccountApi.num(u.get("integral"), 0));
            r.put("coupons", coupons);
            return r;
        });
        s.route("POST", "im/im/push/message/list", req -> {
            int uid = req.userId();
            return page(req, store.table("messages"), r -> is(r.get("userId"), uid), "createTime");
        });
        s.route("POST", "im/im/push/message/update", req -> {
            int uid = req.userId();
            for (Map<String, Object> m : snapshot(store.table("messages"))) {
                if (is(m.get("userId"), uid) && String.valueOf(m.get("id")).equals(req.str("id"))) {
                    m.put("isLook", Integer.parseInt(req.str("isLook")));
                    return null;
                }
            }
            throw new ApiError(1101, "消息不存在");
        });
        s.route("GET", "im/auth/invite/passenger", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            u.putIfAbsent("inviteCode", Integer.toString(100000 + 7919 * (Integer) u.get("id"), 36).toUpperCase());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("url", "https://www.rideapp.example/invite/#/sharePage?inviteCode=" + u.get("inviteCode"));
            return r;
        });
        s.route("POST", "user/auth/logout", req -> {
            req.userId();
            store.revokeToken(req.header("token"));
            return null;
        });
    }

    /** Adds a notice message for the user (unread) and returns it; for the Apis that send notices. */
    public static Map<String, Object> notice(Store store, int userId, String title, String content) {
        List<Map<String, Object>> t = store.table("messages");
        synchronized (t) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.size() + 1);
            m.put("userId", userId);
            m.put("messageTitle", title);
            m.put("messageContent", content);
            m.put("createTime", System.currentTimeMillis());
            m.put("isLook", 0);
            t.add(m);
            return m;
        }
    }

    /** {datas, pageOffset} of the records passing the filter, newest first by the time field. */
    static Map<String, Object> page(Req req, List<Map<String, Object>> table, Predicate<Map<String, Object>> keep, String time) {
        int pageNow = Math.max(1, parse(req.str("pageNow"), 1));
        int size = Math.max(1, parse(req.str("pageSize"), 10));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> r : snapshot(table)) {
            if (keep.test(r)) {
                all.add(r);
            }
        }
        all.sort(Comparator.comparingLong(r -> -AccountApi.num(r.get(time), 0).longValue()));
        int from = Math.min(all.size(), (pageNow - 1) * size);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("datas", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        r.put("pageOffset", pageNow);
        r.put("total", all.size());
        return r;
    }

    static List<Map<String, Object>> snapshot(List<Map<String, Object>> t) {
        synchronized (t) {
            return new ArrayList<>(t);
        }
    }

    /** Whether a record's user field (a number or text) is the user. */
    static boolean is(Object v, int uid) {
        return v != null && (v instanceof Number ? ((Number) v).intValue() == uid : v.toString().equals(String.valueOf(uid)));
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
