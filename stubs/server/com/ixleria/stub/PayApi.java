// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import static com.ixleria.stub.TripApi.dbl;
import static com.ixleria.stub.TripApi.num;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The payment endpoints: charges, coupons, payments. A charge makes a pay order (store.table("payOrders"):
 * payOrderNum, userId, childTripNum, orderAmount, deductionAmount, actuallyMoney, couponSeq, state NOTPAY, SUCCESS
 * or CLOSED); a newer charge of the same trip closes the older unpaid one. WeChat and Alipay are not reachable, so
 * their orders stay NOTPAY (a test may set SUCCESS); a zero amount is settled at once. Settling marks the trip paid
 * (orderStatus 2, couponPrice) and its coupon used. Coupons: store.table("coupons") records (userId, seq,
 * couponUseType 4 any trip or the trip type (1-3), couponType 1 a discount of couponValue tenths (85 = 8.5折, at most
 * deductMax fen when set) else couponValue fen off, couponUseMin fen, expireTime ms, used).
 */
public class PayApi implements Api {
    static final String WX_APP_ID = "wx5tub0tr1pu5er00";
    static final String WX_PARTNER_ID = "1900000109";
    static final String ALI_APP_ID = "2021000000000000";
    private static final String SIGN_KEY = "stub-merchant-key";

    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        s.route("POST", "order/auth/order/calculationCharges", req -> {
            int user = req.userId();
            Map<String, Object> trip = TripApi.trip(store, user, req.str("childTripNum"));
            if (num(trip.get("orderStatus")) == 2) {
                throw new ApiError(1, "订单已支付");
            }
            if (num(trip.get("type")) != 2 && num(trip.get("tripStatus")) != 60) {
                throw new ApiError(1014, "行程未结束，费用计算中");
            }
            int fare = TripApi.fare(trip);
            List<Map<String, Object>> usable = usableCoupons(user, num(trip.get("type")), fare);
            String ref = req.str("refCouponSeq");
            Map<String, Object> coupon = null;
            if (ref == null || ref.isEmpty()) {
                coupon = usable.isEmpty() ? null : usable.get(0);
            } else if (!"0".equals(ref)) {
                for (Map<String, Object> c : usable) {
                    if (ref.equals(String.valueOf(c.get("seq")))) {
                        coupon = c;
                    }
                }
                if (coupon == null) {
                    throw new ApiError(1, "该优惠券不可用");
                }
            }
            int deduction = coupon == null ? 0 : deduction(coupon, fare);
            for (Map<String, Object> old : TripApi.rows(store, "payOrders")) {
                if (old.get("childTripNum").equals(trip.get("childTripNum")) && "NOTPAY".equals(old.get("state"))) {
                    old.put("state", "CLOSED");
                }
            }
            Map<String, Object> order = newOrder(user, trip, fare, deduction);
            order.put("couponSeq", coupon == null ? null : coupon.get("seq"));

            Map<String, Object> r = new LinkedHashMap<>(order);
            r.put("exclusivePrice", fare);
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> c : usable) {
                Map<String, Object> copy = new LinkedHashMap<>(c);
                copy.remove("userId");
                copy.remove("used");
                shown.add(copy);
            }
            r.put("couponUserEachModelPrepaymentsApiResponseList", shown);
            return r;
        });
        s.route("POST", "pay/wechat/pay", req -> wechat(payable(order(req.str("payOrderNum"), req.userId()))));
        // The older trip screen's fare and cancel fee: a WeChat order of the trip's fare, or of its cancel penalty.
        s.route("POST", "pay/fare/createOrder", req -> {
            Map<String, Object> trip = TripApi.trip(store, req.userId(), req.str("userTripNumber"));
            if (num(trip.get("tripStatus")) != 60) {
                throw new ApiError(1, "行程未结束");
            }
            Map<String, Object> r = TripApi.expenses(trip);
            r.put("orderPrice", TripApi.fare(trip));
            return r;
        });
        s.route("POST", "pay/fare/pay", req -> {
            int user = req.userId();
            Map<String, Object> trip = TripApi.trip(store, user, req.str("userTripNumber"));
            if (num(trip.get("orderStatus")) == 2 || num(trip.get("tripStatus")) != 60) {
                throw new ApiError(1, num(trip.get("orderStatus")) == 2 ? "订单已支付" : "行程未结束");
            }
            return wechat(newOrder(user, trip, TripApi.fare(trip), 0));
        });
        s.route("POST", "pay/noauth/order/fare/payCancelOrderFee", req -> {
            Map<String, Object> trip = null;
            for (Map<String, Object> t : TripApi.rows(store, "trips")) {
                if (t.get("childTripNum").equals(req.str("userTripNumber"))) {
                    trip = t;
                }
            }
            int fee = trip == null ? 0 : TripApi.penalty(trip) * 100;
            if (fee == 0) {
                throw new ApiError(1, "无需支付违约金");
            }
            Map<String, Object> order = newOrder(num(trip.get("userId")), trip, fee, 0);
            order.put("cancelFee", true);
            return wechat(order);
        });
        s.route("POST", "pay/noauth/alipay/pay", req -> {
            Map<String, Object> order = payable(order(req.str("payOrderNum"), null));
            String content = "{\"out_trade_no\":\"" + order.get("payOrderNum") + "\",\"total_amount\":\""
                + String.format("%.2f", num(order.get("actuallyMoney")) / 100.0) + "\",\"subject\":\"行程" + order.get("childTripNum") + "\"}";
            String unsigned = "app_id=" + ALI_APP_ID + "&biz_content=" + encode(content)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + encode(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())) + "&version=1.0";
            order.put("payMode", 1);
            Map<String, Object> r = new LinkedHashMap<>();
            // The sign here is the lowercase hex SHA-256 digest of the parameter string plus
            // "&key=" and a fixed key. Real Alipay RSA2 signing instead uses an RSA signature with
            // SHA-256, made with the merchant's private key and Base64-encoded.
            r.put("body", unsigned + "&sign=" + sign(unsigned, "SHA-256"));
            store.log("alipay order for " + order.get("payOrderNum") + " (stays unpaid)");
            return r;
        });
        s.route("POST", "pay/wechat/pay/queryPaymentResult", this::result);
        s.route("POST", "order/order/pay/order/paymentStatusSynchronization", req -> {
            Map<String, Object> order = payable(order(req.str("payOrderNum"), req.userId()));
            if (num(order.get("actuallyMoney")) > 0) {
                throw new ApiError(1, "订单金额不为0，请选择支付方式");
            }
            order.put("state", "SUCCESS");
            settle(order);
            return null;
        });
    }

    private Map<String, Object> newOrder(int user, Map<String, Object> trip, int amount, int deduction) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("payOrderNum", String.format("PO%06d", nextOrder.getAndIncrement()));
        order.put("userId", user);
        order.put("childTripNum", trip.get("childTripNum"));
        order.put("orderAmount", amount);
        order.put("deductionAmount", deduction);
        order.put("actuallyMoney", amount - deduction);
        order.put("state", "NOTPAY");
        store.table("payOrders").add(order);
        return order;
    }

    /** A WeChat prepay of the order: the PayReq fields, signed. */
    private Map<String, Object> wechat(Map<String, Object> order) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appId", WX_APP_ID);
        r.put("partnerId", WX_PARTNER_ID);
        // The prepay id is made up locally from the clock and the pay order number. WeChat Pay
        // instead issues it from its unified-order call.
        r.put("prepayId", "wx" + System.currentTimeMillis() + order.get("payOrderNum"));
        r.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        r.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.put("sign", sign("appid=" + WX_APP_ID + "&noncestr=" + r.get("nonceStr") + "&package=Sign=WXPay&partnerid="
            + WX_PARTNER_ID + "&prepayid=" + r.get("prepayId") + "&timestamp=" + r.get("timeStamp"), "MD5").toUpperCase());
        order.put("payMode", 2);
        order.put("prepayId", r.get("prepayId"));
        store.log("wechat prepay " + r.get("prepayId") + " for " + order.get("payOrderNum") + " (stays unpaid)");
        return r;
    }

    /** The order's state as the channel that payMode names (2 WeChat, 1 Alipay) knows it: paid only if paid through it. */
    private Object result(Req req) throws ApiError {
        Map<String, Object> order = order(req.str("payOrderNum"), null);
        if (!"SUCCESS".equals(order.get("state")) || num(order.get("payMode")) != num(req.str("payMode"))) {
            throw new ApiError(1, "订单未支付");
        }
        settle(order);
        return order.get("state");
    }

    /** The user's usable coupons for a trip of that type and fare, the largest saving first. */
    private List<Map<String, Object>> usableCoupons(int user, int tripType, int fare) {
        List<Map<String, Object>> usable = new ArrayList<>();
        for (Map<String, Object> c : TripApi.rows(store, "coupons")) {
            int useType = num(c.get("couponUseType"));
            if (num(c.get("userId")) == user && !Boolean.TRUE.equals(c.get("used"))
                && dbl(c.get("expireTime")) > System.currentTimeMillis() && num(c.get("couponUseMin")) <= fare
                && (useType == 4 || useType == tripType)) {
                usable.add(c);
            }
        }
        usable.sort((a, b) -> deduction(b, fare) - deduction(a, fare));
        return usable;
    }

    static int deduction(Map<String, Object> coupon, int fare) {
        int value = num(coupon.get("couponValue"));
        if (num(coupon.get("couponType")) == 1) {
            int off = fare - (int) Math.round(fare * value / 100.0);
            int max = num(coupon.get("deductMax"));
            return max > 0 ? Math.min(off, max) : off;
        }
        return Math.min(value, fare);
    }

    /** The pay order of that number (of that user, when given). */
    private Map<String, Object> order(String payOrderNum, Integer user) throws ApiError {
        for (Map<String, Object> order : TripApi.rows(store, "payOrders")) {
            if (order.get("payOrderNum").equals(payOrderNum) && (user == null || num(order.get("userId")) == user)) {
                return order;
            }
        }
        throw new ApiError(1, "支付订单不存在");
    }

    private static Map<String, Object> payable(Map<String, Object> order) throws ApiError {
        if ("SUCCESS".equals(order.get("state"))) {
            throw new ApiError(1, "订单已支付");
        }
        if ("CLOSED".equals(order.get("state"))) {
            throw new ApiError(1, "订单已关闭，请重新下单");
        }
        return order;
    }

    /** A paid order: its trip is paid, its coupon used (once). */
    private void settle(Map<String, Object> order) throws ApiError {
        if (order.put("settled", true) != null) {
            return;
        }
        Map<String, Object> trip = TripApi.trip(store, num(order.get("userId")), (String) order.get("childTripNum"));
        trip.put("orderStatus", 2);
        trip.put("couponPrice", order.get("deductionAmount"));
        for (Map<String, Object> c : TripApi.rows(store, "coupons")) {
            if (order.get("couponSeq") != null && order.get("couponSeq").equals(c.get("seq"))) {
                c.put("used", true);
            }
        }
        store.log("pay order " + order.get("payOrderNum") + " settled, trip " + trip.get("childTripNum") + " paid");
    }

    private static String sign(String text, String algorithm) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest((text + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
