// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The main screen's endpoints: IM accounts, push registration ids (user "auroraId"), push aliases
 * (table "pushAliases": {registrationId, alias}, set by the JPush stand-in), the app version
 * (table "appVersions", see publish).
 */
public class MainApi implements Api {
    @Override
    public void register(StubServer s) {
        Store store = s.store();
        publish(store, 1, "1.0.00", null);
        s.route("GET", "im/auth/im/aurora/info", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            u.putIfAbsent("imToken", UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("accid", "p" + u.get("id"));
            r.put("token", u.get("imToken"));
            return r;
        });
        s.route("POST", "im/auth/async/aurora", req -> {
            String rid = req.str("auroraId");
            if (rid == null || rid.isEmpty()) {
                throw new ApiError(1301, "auroraId不能为空");
            }
            AccountApi.user(req, store).put("auroraId", rid);
            return null;
        });
        s.route("GET", "user/noauth/app/selectLastVersion", req -> {
            Map<String, Object> last = null;
            for (Map<String, Object> v : MyApi.snapshot(store.table("appVersions"))) {
                if (v.get("appType").equals(req.query("appType"))
                    && (last == null || (Integer) v.get("versionCode") > (Integer) last.get("versionCode"))) {
                    last = v;
                }
            }
            if (last == null) {
                throw new ApiError(1302, "没有版本信息");
            }
            return last;
        });
        s.route("GET", "jpush/pull", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map<String, Object>> t = store.table("pushes");
            synchronized (t) {
                t.removeIf(m -> m.get("registrationId").equals(req.query("registrationId")) && out.add(m));
            }
            return out;
        });
        // The push service's console: a message to a user (by alias), e.g. {"userId":"3","message":"3000","extras":"{...}"}.
        s.route("POST", "stub/push", req -> {
            push(store, req.str("userId"), req.str("message"), req.str("extras"));
            return null;
        });
        s.route("POST", "jpush/alias", req -> {
            String rid = req.str("registrationId");
            String alias = req.str("alias");
            if (rid == null || rid.isEmpty()) {
                throw new ApiError(1303, "registrationId不能为空");
            }
            List<Map<String, Object>> t = store.table("pushAliases");
            synchronized (t) {
                t.removeIf(r -> r.get("registrationId").equals(rid));
                if (alias != null && !alias.isEmpty()) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("registrationId", rid);
                    r.put("alias", alias);
                    t.add(r);
                }
            }
            return null;
        });
    }

    /** Queues a custom push message for every registration whose alias is that user id. */
    public static void push(Store store, Object userId, String message, String extras) {
        for (Map<String, Object> a : MyApi.snapshot(store.table("pushAliases"))) {
            if (a.get("alias").equals(String.valueOf(userId))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("registrationId", a.get("registrationId"));
                m.put("message", message);
                m.put("extras", extras);
                store.table("pushes").add(m);
                store.log("push to user " + userId + ": " + message + " " + extras);
            }
        }
    }

    /** Publishes a passenger app version (appType "1"); the apk bytes are served at its url. */
    public static void publish(Store store, int versionCode, String versionName, byte[] apk) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("appType", "1");
        v.put("versionCode", versionCode);
        v.put("versionName", versionName);
        v.put("url", apk == null ? null : store.saveFile(apk, "TripUser-" + versionName + ".apk"));
        store.table("appVersions").add(v);
    }
}
