/*
 * Tests the end-of-trip payment panel, both as a popup over TripActivity and placed inline on a
 * plain activity. setUp signs in, grants location and storage permissions, and drives a booked
 * trip through accept, start and end. Coupons are then seeded and the panel checked for the fare
 * shown, coupon and method picks, the pay modes recorded, zero-fare payment and recovery from
 * failed or unreadable answers. Helpers read the panel from the shown dialogs, and pickers are run
 * by hand with their results passed back.
 */
package com.ixleria.tripuser.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.stub.Handler;
import com.ixleria.stub.Raw;
import com.ixleria.stub.StubServer;
import com.ixleria.stub.TripApi;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.pay.activity.SelectCouponActivity;
import com.ixleria.tripuser.ui.activity.pay.activity.SelectPaymentMethodActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.activity.trip.TripSteps;
import com.ixleria.tripuser.utils.DialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TripPaymentViewTest {
    /**
     * One week in milliseconds, used so seeded coupons have not expired.
     */
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private Map<String, Object> user;
    private Map<String, Object> trip;
    private int fare;

    @Before
    public void setUp() throws Exception {
        // The user is kept so seeded coupons belong to the same account.
        user = TripSteps.signIn("13722223333");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The trip goes through accept, start and end, so it reaches payment; fare is the stub's
        // charge for it in fen.
        trip = TripSteps.callCar(1);
        TripSteps.driver("accept", trip);
        TripSteps.driver("start", trip);
        TripSteps.driver("end", trip);
        fare = TripApi.fare(trip);
    }

    /**
     * Type 0 takes value fen off. Type 1 charges value percent of the fare, so 80 pays 80%. min is
     * the fare needed before use and max caps the deduction; couponUseType is fixed at 4.
     */
    private Map<String, Object> coupon(String seq, int type, int value, int min, int max) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userId", user.get("id"));
        c.put("seq", seq);
        c.put("couponUseType", 4);
        c.put("couponType", type);
        c.put("couponValue", value);
        c.put("couponUseMin", min);
        c.put("deductMax", max);
        c.put("expireTime", System.currentTimeMillis() + WEEK);
        c.put("used", false);
        StubServer.get().store().table("coupons").add(c);
        return c;
    }

    /** The trip screen opened at the trip's end, with its payment panel up. */
    private static TripActivity openAtTheEnd(Map<String, Object> trip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripActivity.class)
                .putExtra("childTripNum", (String) trip.get("childTripNum"));
        TripActivity activity = Robolectric.buildActivity(TripActivity.class, intent).setup().get();
        // The panel is a dialog that fills its amount after the fare request, so both are awaited.
        Ui.waitFor(() -> panel() != null && !money().isEmpty());
        return activity;
    }

    /**
     * Finds the showing dialog that holds the confirm button; returns null when no payment panel
     * is up.
     */
    private static Dialog panel() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_confirm_money) != null) {
                return d;
            }
        }
        return null;
    }

    private static String money() {
        return ((TextView) panel().findViewById(R.id.tv_money)).getText().toString();
    }

    private static String text(int id) {
        return ((TextView) panel().findViewById(id)).getText().toString();
    }

    /**
     * Converts fen to the panel's yuan text through a double, for example 500 gives "5.0" and 1250
     * gives "12.5".
     */
    private static String yuan(int fen) {
        return "" + fen / 100.0;
    }

    /** Runs the picker the panel started, taps its row with that text, and hands its answer back. */
    private static void pick(TripActivity activity, Class<? extends Activity> picker, String row) {
        // The panel starts the picker for a result; the intent is taken from the queue and checked
        // against the expected picker class.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        ViewGroup list = screen.findViewById(R.id.ll_list);
        View tapped = null;
        // Each child of the list is a TextView; when several start with the prefix, the last match
        // is the one tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(row)) {
                tapped = list.getChildAt(i);
            }
        }
        assertNotNull(row, tapped);
        tapped.performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // Robolectric does not route results here, so the picker's code and intent are passed back
        // to the trip screen.
        shadowOf(activity).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void theFareFollowsTheCouponAndMethodPicked() throws Exception {
        // A 5-yuan cash coupon and a 20%-off coupon that needs a fare of at least 10 yuan and
        // deducts at most 10 yuan.
        coupon("S-cash", 0, 500, 0, 0);
        coupon("S-off", 1, 80, 1000, 1000);
        // For example, a fare of 3000 fen gives 3000 minus 2400, so 600 off. That is more than the
        // cash coupon's 500 and under the 1000 cap.
        int off = fare - (int) Math.round(fare * 0.8);
        assertTrue("the discount is the better coupon here", off > 500 && off < 1000);
        TripActivity activity = openAtTheEnd(trip);

        // The panel picks the coupon that saves more, so the discount coupon is applied from the
        // start.
        assertEquals(yuan(fare - off), money());
        assertEquals("已抵扣" + yuan(off) + "元", text(R.id.tv_coupon));
        assertEquals("确认支付" + yuan(fare - off) + "元", text(R.id.btn_confirm_money));

        panel().findViewById(R.id.tv_coupon).performClick();
        pick(activity, SelectCouponActivity.class, "5.0元券");
        Ui.waitFor(() -> money().equals(yuan(fare - 500)));
        assertEquals("已抵扣5.0元", text(R.id.tv_coupon));

        panel().findViewById(R.id.tv_coupon).performClick();
        // Choosing no coupon brings the amount back to the full fare.
        pick(activity, SelectCouponActivity.class, "不使用优惠券");
        Ui.waitFor(() -> money().equals(yuan(fare)));
        assertEquals("不使用优惠券", text(R.id.tv_coupon));

        // WeChat is the default method before any pick.
        assertEquals("微信支付", text(R.id.tv_payment_method));
        panel().findViewById(R.id.tv_payment_method).performClick();
        pick(activity, SelectPaymentMethodActivity.class, "支付宝支付");
        assertEquals("支付宝支付", text(R.id.tv_payment_method));
    }

    @Test
    public void weChatLeavesTheOrderUnpaidAndThePanelSaysSo() throws Exception {
        openAtTheEnd(trip);
        // The stub leaves a new order NOTPAY, so the result check reports the order as unpaid.
        panel().findViewById(R.id.btn_confirm_money).performClick();
        Ui.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = lastOrder();
        assertEquals(trip.get("childTripNum"), order.get("childTripNum"));
        assertEquals(fare, order.get("actuallyMoney"));
        // payMode 2 marks WeChat here and 1 marks Alipay; orderStatus 1 means the trip stays
        // unpaid.
        assertEquals(2, order.get("payMode"));
        assertEquals("NOTPAY", order.get("state"));
        assertEquals(1, trip.get("orderStatus"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndThePanelSaysSo() throws Exception {
        TripActivity activity = openAtTheEnd(trip);
        panel().findViewById(R.id.tv_coupon).performClick();
        // With no coupons the panel only shows a toast and starts no picker.
        assertEquals("暂无可用优惠券", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        panel().findViewById(R.id.tv_payment_method).performClick();
        pick(activity, SelectPaymentMethodActivity.class, "支付宝支付");
        panel().findViewById(R.id.btn_confirm_money).performClick();
        Ui.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = lastOrder();
        assertEquals(fare, order.get("actuallyMoney"));
        assertEquals(1, order.get("payMode"));
        assertEquals("NOTPAY", order.get("state"));
        assertEquals(1, trip.get("orderStatus"));
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = StubServer.get().store().table("payOrders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void aCouponCoveringTheFareIsPaidAsZeroAndTheTripGoesOnToRating() throws Exception {
        // A coupon of 100000 fen is larger than any fare here, so the amount is 0.0 and the whole
        // fare is recorded as couponPrice.
        Map<String, Object> covering = coupon("S-free", 0, 100000, 0, 0);
        TripActivity activity = openAtTheEnd(trip);
        assertEquals("0.0", money());

        panel().findViewById(R.id.btn_confirm_money).performClick();
        Ui.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, trip.get("orderStatus"));
        assertEquals(fare, trip.get("couponPrice"));
        assertEquals(true, covering.get("used"));
        // After payment the trip screen moves on to its rating view.
        Ui.waitFor(() -> activity.findViewById(R.id.view_te).getVisibility() == View.VISIBLE
                && Ui.texts(activity).contains("非常满意"));
    }

    @Test
    public void anAlipayPaymentIsConfirmedByAlipayItself() throws Exception {
        TripActivity activity = openAtTheEnd(trip);
        panel().findViewById(R.id.tv_payment_method).performClick();
        pick(activity, SelectPaymentMethodActivity.class, "支付宝支付");
        // The order record is fetched before confirming; the test then watches that same map for
        // its payMode to be set in place.
        Map<String, Object> order = lastOrder();
        panel().findViewById(R.id.btn_confirm_money).performClick();
        // Alipay takes the money (its notice reaches the server) before the app asks for the result.
        Ui.waitFor(() -> Integer.valueOf(1).equals(order.get("payMode")));
        // Marking the order paid stands for Alipay's notice reaching the server before the app
        // asks for the result.
        order.put("state", "SUCCESS");

        Ui.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, trip.get("orderStatus"));
        Ui.waitFor(() -> activity.findViewById(R.id.view_te).getVisibility() == View.VISIBLE);
    }

    /** The panel shown inline on a plain screen (not as a popup), with its close button; done: paid, closed. */
    private TripPaymentView inline(boolean[] done) {
        // A bare Activity hosts the panel, so nothing from TripActivity is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TripPaymentView view = new TripPaymentView(host);
        host.setContentView(view);
        view.setOnTripPaymentViewListener(new TripPaymentView.OnTripPaymentViewListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onClose() {
                done[1] = true;
            }
        });
        // Loading starts here; the panel shows a spinner dialog until the fare answer is handled.
        view.setDataStart((String) trip.get("childTripNum"), false, true);
        Ui.waitFor(() -> !DialogUtil.isShowing());
        return view;
    }

    /**
     * Within step, every POST to path fails with an exception instead of an answer.
     */
    private static void failing(String path, Runnable step) {
        Ui.withRoute("POST", path, h -> req -> {
            throw new IllegalStateException("no answer");
        }, step);
    }

    @Test
    public void theInlinePanelClosesWithItsButton() {
        boolean[] done = new boolean[2];
        // Closing fires onClose, which sets done[1].
        inline(done).findViewById(R.id.iv_close).performClick();
        assertTrue(done[1]);
    }

    @Test
    public void anInlinePanelPaysZeroAndTellsItsHost() {
        coupon("S-free", 0, 100000, 0, 0);
        boolean[] done = new boolean[2];
        // A zero amount is settled without a payment method and reported through onSuccess, which
        // sets done[0].
        inline(done).findViewById(R.id.btn_confirm_money).performClick();
        Ui.waitFor(() -> done[0]);
        assertEquals(2, trip.get("orderStatus"));
    }

    @Test
    public void anInlinePanelPaidThroughWeChatTellsItsHost() {
        boolean[] done = new boolean[2];
        TripPaymentView view = inline(done);
        // WeChat takes the money as soon as its order is made.
        Ui.withRoute("POST", "pay/wechat/pay", h -> req -> {
            Object prepay = h.handle(req);
            lastOrder().put("state", "SUCCESS");
            return prepay;
        }, () -> {
            view.findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> done[0]);
        });
        assertEquals(2, trip.get("orderStatus"));
    }

    @Test
    public void theFareStillComputingAfterThreeAsksSaysSo() {
        // Trip status 50 keeps the fare from being ready, so the inline panel ends with the
        // failure toast.
        trip.put("tripStatus", 50);
        inline(new boolean[2]);
        assertEquals("获取支付订单失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPaymentRequestTakesTheSpinnerDown() {
        TripActivity activity = openAtTheEnd(trip);
        // Each failing request must still take the spinner down; first the WeChat order request
        // fails.
        failing("pay/wechat/pay", () -> {
            panel().findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> !DialogUtil.isShowing());
        });
        panel().findViewById(R.id.tv_payment_method).performClick();
        pick(activity, SelectPaymentMethodActivity.class, "支付宝支付");
        // With Alipay picked, its order request fails next.
        failing("pay/noauth/alipay/pay", () -> {
            panel().findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> !DialogUtil.isShowing());
        });
        // Here only the result query fails; the panel is expected to close and the spinner to
        // drop.
        failing("pay/wechat/pay/queryPaymentResult", () -> {
            panel().findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> panel() == null);
            Ui.waitFor(() -> !DialogUtil.isShowing());
        });
    }

    @Test
    public void unreadableFareAndAlipayAnswersLeaveThePanelAsItWas() {
        // An HTML body where JSON is expected, so neither the fare answer nor the Alipay answer
        // can be parsed.
        Handler unreadable = req -> new Raw("<html>busy</html>".getBytes(), "text/html");
        // The inline panel must survive an unreadable fare answer without leaving its spinner up.
        Ui.withRoute("POST", "order/auth/order/calculationCharges", h -> unreadable, () -> inline(new boolean[2]));
        TripActivity activity = openAtTheEnd(trip);
        panel().findViewById(R.id.tv_payment_method).performClick();
        pick(activity, SelectPaymentMethodActivity.class, "支付宝支付");
        Ui.withRoute("POST", "pay/noauth/alipay/pay", h -> unreadable, () -> {
            panel().findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> !DialogUtil.isShowing());
        });
        // After the unreadable Alipay answer the popup panel is still shown.
        assertNotNull(panel());
    }

    @Test
    public void aFailedZeroPaymentTakesTheSpinnerDown() {
        coupon("S-free", 0, 100000, 0, 0);
        openAtTheEnd(trip);
        // The sync call for a zero payment fails, so the spinner drops and the trip stays unpaid
        // at orderStatus 1.
        failing("order/order/pay/order/paymentStatusSynchronization", () -> {
            panel().findViewById(R.id.btn_confirm_money).performClick();
            Ui.waitFor(() -> !DialogUtil.isShowing());
        });
        assertEquals(1, trip.get("orderStatus"));
    }
}
