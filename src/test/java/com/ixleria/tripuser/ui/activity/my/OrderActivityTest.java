/*
 * Exercises the order list screen against trip records seeded straight into the stub store's
 * "trips" table. The tests cover newest-first ordering, hiding other users' trips, row labels,
 * which screen a tap opens for each status combination, paging on scroll, an offline refresh and
 * the empty state. Each test signs in first, so the rows it seeds belong to that session's user
 * id.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.ixleria.stub.ApiError;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.my.order.CancelOrderActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.activity.trip.WaitSpecialTrainTripActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A fixed screen size keeps the number of laid-out rows predictable, which the child-count waits
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OrderActivityTest {
    /**
     * Fixed base time in epoch milliseconds; the seeded records add minute offsets to it so their
     * order is known.
     */
    private static final long T0 = 1_700_000_000_000L;

    /** A trip record as the trip screens write it to the shared "trips" table. */
    private static Map<String, Object> trip(Object userId, String child, int orderType, int tripStatus, int orderStatus, int money, long created) {
        // Keys mirror the fields the list reads: amounts are in fen, and times are epoch
        // milliseconds.
        Map<String, Object> t = new HashMap<>();
        t.put("userId", userId);
        t.put("childTripNum", child);
        // The parent number is derived from the child, for example C1 gives PC1.
        t.put("parentTripNum", "P" + child);
        t.put("orderType", orderType);
        t.put("tripStatus", tripStatus);
        t.put("orderStatus", orderStatus);
        t.put("startLocal", "起点" + child);
        t.put("endLocal", "终点" + child);
        t.put("actuallyMoney", money);
        t.put("createTime", created);
        t.put("groupId", null);
        t.put("cancelType", 0);
        t.put("orderCancelTime", 0);
        // The map is added to the live table itself, so later edits to the returned map are seen
        // by the stub.
        store().table("trips").add(t);
        return t;
    }

    @Test
    public void myOrdersListNewestFirstAndATapOpensTheScreenOfItsStatus() {
        // A trip owned by a different account is seeded first; it must never reach this user's
        // list.
        Object other = signIn("别人").get("id");
        trip(other, "X1", 1, 60, 2, 999, T0 + 9);
        Object me = signIn("订单").get("id");
        // C1 to C4 are created 0, 1, 2 and 3 minutes after T0, so the newest-first order is C4,
        // C3, C2, C1.
        trip(me, "C1", 1, 60, 2, 1250, T0);
        trip(me, "C2", 2, 20, 1, 800, T0 + 60_000);
        trip(me, "C3", 1, 10, 1, 0, T0 + 120_000);
        trip(me, "C4", 1, 60, 3, 3000, T0 + 180_000);

        OrderActivity orders = open(OrderActivity.class);
        LRecyclerView list = orders.findViewById(R.id.list);
        // Four rows means only this user's four trips loaded, without X1.
        Ui.waitFor(() -> list.getChildCount() == 4);
        List<String> texts = Ui.texts(orders);
        // The assertion fixes the order: C3's start text sits six texts after C4's, the number of
        // texts one row contributes.
        assertEquals(texts.indexOf("起点C4") + 6, texts.indexOf("起点C3"));
        // Money is shown as fen divided by 100, so 1250 becomes 12.5元 and 800 becomes 8.0元. The
        // date is C1's T0 in the row's date pattern.
        assertTrue(texts.containsAll(java.util.Arrays.asList("专车", "拼车", "已完成", "未支付", "已退款", "12.5元", "8.0元",
                new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(T0))));
        assertTrue(!texts.contains("起点X1"));

        // Child 0 is C4 (orderStatus 3), which opens the cancelled-order screen keyed by its child
        // number.
        list.getChildAt(0).performClick();
        Intent refunded = shadowOf(orders).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), refunded.getComponent().getClassName());
        assertEquals("C4", refunded.getStringExtra("child"));
        // Child 2 is C2 (orderType 2, tripStatus 20), which opens the trip screen.
        list.getChildAt(2).performClick();
        Intent going = shadowOf(orders).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), going.getComponent().getClassName());
        // A tap starts only one activity; nothing else is queued.
        assertNull(shadowOf(orders).getNextStartedActivity());
        // Child 1 is C3 (tripStatus 10), which opens the waiting screen; its type extra "1" equals
        // C3's orderType.
        list.getChildAt(1).performClick();
        Intent waiting = shadowOf(orders).getNextStartedActivity();
        assertEquals(WaitSpecialTrainTripActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals("1", waiting.getStringExtra("type"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Object me = signIn("多单").get("id");
        // Nine trips, M1 oldest to M9 newest, one minute apart.
        for (int i = 1; i <= 9; i++) {
            trip(me, "M" + i, 1, 60, 2, 100 * i, T0 + i * 60_000L);
        }
        OrderActivity orders = open(OrderActivity.class);
        // The first page holds seven of the nine.
        Ui.waitFor(() -> orders.mAdapter.getItemCount() == 7);

        // A scroll far beyond the content reaches the end and triggers loading the next page.
        orders.mRecyclerView.scrollBy(0, 100_000);

        Ui.waitFor(() -> orders.mAdapter.getItemCount() == 9);
        // After both pages the last of nine items, index 8, is the oldest trip, M1.
        assertEquals("M1", orders.mAdapter.get(8).getChildTripNum());
    }

    @Test
    public void aRefreshFailingOfflineKeepsTheShownOrders() {
        Object me = signIn("离线").get("id");
        trip(me, "F1", 1, 60, 2, 100, T0);
        OrderActivity orders = open(OrderActivity.class);
        Ui.waitFor(() -> orders.mAdapter.getItemCount() == 1);
        String path = "order/auth/order/queryChildOrderList";
        AtomicBoolean asked = new AtomicBoolean();
        // Inside the block, the list route records that it was asked and then fails with a 500
        // ApiError.
        Ui.withRoute("POST", path, list -> req -> {
            asked.set(true);
            throw new ApiError(500, "offline");
        }, () -> {
            // Clearing the active network makes the device look offline when the refresh fails.
            shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            orders.mRecyclerView.refresh();
            // The test waits for the request to be made and for OkGo to have no running calls. It
            // then idles the main looper so callbacks posted there run before the assertions.
            Ui.waitFor(() -> asked.get() && OkGo.client().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        });
        // The failed refresh must neither show the error layout nor drop the row already shown.
        assertEquals(View.GONE, orders.findViewById(R.id.error_layout).getVisibility());
        assertEquals(1, orders.mAdapter.getItemCount());
    }

    @Test
    public void noOrdersShowsTheEmptyLayout() {
        signIn("无单");
        OrderActivity orders = open(OrderActivity.class);
        // With no trips seeded, the list shows its empty-state text.
        Ui.waitFor(() -> Ui.texts(orders).contains("暂无数据"));
    }
}
