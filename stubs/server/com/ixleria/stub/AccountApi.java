// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account endpoints: SMS codes, login, passwords, uploads and the profile (setInfo/info; its counts come
 * from the social tables "follows" and "posts"). Codes issued are kept in table "sms" ({mobile, code, time}) and
 * printed with store.log.
 */
public class AccountApi implements Api {
    static final String MOBILE = "1\\d{10}";
    private static final long CODE_LIFE = 5 * 60_000L;
    private static final String[] PROFILE = {"nickName", "head", "company", "signature", "industry", "position"};
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        Store store = s.store();
        s.route("POST", "communal/noauth/sms/send", req -> {
            String mobile = req.str("mobile");
            if (mobile == null || !mobile.matches(MOBILE)) {
                throw new ApiError(1001, "手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            List<Map<String, Object>> sms = store.table("sms");
            synchronized (sms) {
                sms.removeIf(r -> mobile.equals(r.get("mobile")));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("mobile", mobile);
                r.put("code", code);
                r.put("time", System.currentTimeMillis());
                sms.add(r);
            }
            store.log("SMS to " + mobile + ": code " + code);
            return null;
        });
        s.route("POST", "user/noauth/passenger/verCodeLogin", req -> {
            String mobile = req.str("mobile");
            String code = req.str("validateCode");
            List<Map<String, Object>> sms = store.table("sms");
            synchronized (sms) {
                boolean ok = sms.removeIf(r -> mobile != null && mobile.equals(r.get("mobile")) && r.get("code").equals(code)
                    && System.currentTimeMillis() - (Long) r.get("time") < CODE_LIFE);
                if (!ok) {
                    throw new ApiError(1002, "验证码错误");
                }
            }
            Map<String, Object> u = store.findUser("mobile", mobile);
            if (u == null) {
                u = store.newUser();
                u.put("mobile", mobile);
                u.put("isSetting", 0);
                u.put("isVerified", 0);
                u.put("sex", 0);
                u.put("ageType", 0);
                store.log("new account " + u.get("id") + " for " + mobile);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("token", store.issueToken((Integer) u.get("id")));
            return r;
        });
        s.route("POST", "user/auth/user/setPassword", req -> {
            Map<String, Object> u = user(req, store);
            String p = req.str("password");
            if (p == null || p.length() < 8 || !p.equals(req.str("confirmPassword"))) {
                throw new ApiError(1003, "密码不能小于8位且两次输入必须一致");
            }
            u.put("password", p);
            return null;
        });
        s.route("POST", "user/auth/ossUpload/uploadOSSFile", req -> {
            user(req, store);
            Req.Part f = req.file("file");
            if (f == null || f.bytes.length == 0) {
                throw new ApiError(1004, "文件不能为空");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ossUrl", store.saveFile(f.bytes, f.filename));
            return r;
        });
        s.route("POST", "user/auth/user/setInfo", req -> {
            Map<String, Object> u = user(req, store);
            String nick = req.str("nickName");
            if (nick == null || nick.isEmpty()) {
                throw new ApiError(1005, "昵称不能为空");
            }
            for (String k : PROFILE) {
                if (req.str(k) != null) {
                    u.put(k, req.str(k));
                }
            }
            for (String k : new String[] {"sex", "ageType"}) {
                if (req.str(k) != null) {
                    u.put(k, Integer.parseInt(req.str(k)));
                }
            }
            u.put("isSetting", 1);
            return null;
        });
        s.route("GET", "user/auth/user/info", req -> {
            Map<String, Object> u = user(req, store);
            Map<String, Object> r = new LinkedHashMap<>(u);
            r.remove("password");
            r.remove("idCard");
            int id = (Integer) u.get("id");
            int following = 0;
            int fans = 0;
            int posts = 0;
            int likes = 0;
            for (Map<String, Object> f : MyApi.snapshot(store.table("follows"))) {
                following += MyApi.is(f.get("userId"), id) ? 1 : 0;
                fans += MyApi.is(f.get("byUserId"), id) ? 1 : 0;
            }
            for (Map<String, Object> p : MyApi.snapshot(store.table("posts"))) {
                if (MyApi.is(p.get("userId"), id)) {
                    posts++;
                    likes += p.get("likes") instanceof List ? ((List<?>) p.get("likes")).size() : 0;
                }
            }
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("scoreValue", num(u.get("scoreValue"), 5.0));
            n.put("followersNumber", following);
            n.put("fansNumber", fans);
            n.put("praisesNumber", likes);
            n.put("clockNumber", posts);
            r.put("userInteractiveNumberInfoResponse", n);
            return r;
        });
    }

    /** The user of the request's token; 401 when the token is unknown or its account is gone. */
    static Map<String, Object> user(Req req, Store store) throws ApiError {
        Map<String, Object> u = store.user(req.userId());
        if (u == null) {
            throw new ApiError(401, "token invalid");
        }
        return u;
    }

    static Number num(Object v, Number def) {
        return v instanceof Number ? (Number) v : def;
    }
}
