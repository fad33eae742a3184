// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** The profile endpoints: identity verification, IM profile, phone change, account deletion. */
public class ProfileApi implements Api {
    @Override
    public void register(StubServer s) {
        Store store = s.store();
        s.route("POST", "user/auth/user/identityAuth", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            String name = req.str("realName");
            String id = req.str("idCard");
            if (name == null || name.trim().length() < 2 || !idCardValid(id)) {
                throw new ApiError(1201, "姓名或身份证号不正确");
            }
            u.put("realName", name.trim());
            u.put("idCard", id.toUpperCase());
            u.put("isVerified", 1);
            return null;
        });
        s.route("POST", "im/auth/im/aurora/update", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            u.put("imNickName", req.str("nickName"));
            u.put("imIcon", req.str("icon"));
            return null;
        });
        s.route("POST", "user/auth/user/updatePassengerMobile", req -> {
            Map<String, Object> u = AccountApi.user(req, store);
            String mobile = req.str("mobile");
            if (mobile == null || !mobile.matches(AccountApi.MOBILE)) {
                throw new ApiError(1202, "手机号格式不正确");
            }
            if (store.findUser("mobile", mobile) != null) {
                throw new ApiError(1203, "该手机号已被使用");
            }
            u.put("mobile", mobile);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("mobile", mobile);
            return r;
        });
        s.route("POST", "user/auth/user/cancelPassenger", req -> {
            int id = req.userId();
            store.users.remove(id);
            store.tokens.values().removeIf(v -> v == id);
            store.log("account " + id + " deleted");
            return null;
        });
    }

    /** An 18-character mainland ID number whose last character is its ISO 7064 check digit. */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
