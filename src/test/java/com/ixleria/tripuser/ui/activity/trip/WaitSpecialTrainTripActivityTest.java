/*
 * Drives WaitSpecialTrainTripActivity under Robolectric using the server helpers from
 * CallCarSteps. Each test opens the screen with start and end tips and a trip type, then waits on
 * the UI with Ui.waitFor and acts through clicks and dialog taps. It then checks both the screen
 * and the trip records that trips(user) reads back. Driver actions enter through driver(...), and
 * the service started by socket() carries the server's notices to the screen, so tests that expect
 * a push start it before or during the wait. The screen and socket controllers are kept in fields
 * so tearDown can destroy whatever a test left running.
 */
package com.ixleria.tripuser.ui.activity.trip;

import static com.ixleria.tripuser.CallCarSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.utils.AmountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaitSpecialTrainTripActivityTest {

    /**
     * Id returned by login() in setUp; trips(user) uses it to read this user's trip records.
     */
    private int user;
    /**
     * Set by open() or by tests that build the screen themselves; it stays null when no screen is
     * built, so tearDown skips it.
     */
    private ActivityController<WaitSpecialTrainTripActivity> screen;
    /**
     * Only tests that need pushed notices start the socket service; otherwise it stays null.
     */
    private ServiceController<OkSocketService> link;

    @Before
    public void setUp() throws Exception {
        user = login();
    }

    @After
    public void tearDown() throws Exception {
        // The progress dialog is closed first, then the screen, then the socket service, each only
        // if the test created it.
        closeProgress();
        if (screen != null) {
            screen.destroy();
        }
        if (link != null) {
            link.destroy();
        }
    }

    /** The wait screen as the home screen opens it once a destination is chosen. */
    private WaitSpecialTrainTripActivity open(String type, Map<String, String> from, Map<String, String> to) {
        // The extras are a start tip, an end tip, proxy type "1" and the trip type as a string.
        // Type "2" is used by the quick-pool tests and "3" by the carpool-circle tests.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaitSpecialTrainTripActivity.class);
        // Copied into a HashMap because Intent.putExtra needs a Serializable value, and the Map
        // interface is not one.
        i.putExtra("starttip", new HashMap<>(from));
        i.putExtra("Edntip", new HashMap<>(to));
        i.putExtra("proxyType", "1");
        i.putExtra("type", type);
        screen = Robolectric.buildActivity(WaitSpecialTrainTripActivity.class, i).setup();
        return screen.get();
    }

    /**
     * Turns a fare in fen into the text used in expected rows: the result of AmountUtils.changeF2Y
     * is made a String by concatenation, so expectations match only when the screen prints the
     * same value the same way.
     */
    private static String yuan(long fen) {
        return "" + AmountUtils.changeF2Y(fen);
    }

    @Test
    public void estimatesEachCarClassForTwoDifferentTrips() throws Exception {
        // All three points are in one city. The loop runs two trips, from a to b and from a to c,
        // so a fare that ignored the destination would fail one of them.
        Map<String, String> a = tip("成都市", "东站");
        Map<String, String> b = tip("成都市", "南站");
        Map<String, String> c = tip("成都市", "西站");
        for (Map<String, String> to : Arrays.asList(b, c)) {
            WaitSpecialTrainTripActivity wait = open("1", a, to);
            RecyclerView cards = wait.findViewById(R.id.list);
            // The list is filled by an asynchronous estimate request; three items means one card
            // per car class has arrived.
            Ui.waitFor(() -> cards.getAdapter().getItemCount() == 3);
            // Row order and labels are fixed. 专车出行 is priced with fare(..., 1000, 250, 1), 快速拼
            // with 800 and 180, and 拼车圈 with 500 and 120, all for one passenger.
            assertEquals(Arrays.asList(
                    "专车出行 预计" + yuan(fare(a, to, 1000, 250, 1)) + "元",
                    "快速拼 一口价" + yuan(fare(a, to, 800, 180, 1)) + "元",
                    "拼车圈 参考价" + yuan(fare(a, to, 500, 120, 1)) + "元"), rows(cards));
            // Each screen is destroyed before the next open() overwrites the field. The field is
            // nulled afterwards so tearDown does not destroy the last screen a second time.
            screen.destroy();
        }
        screen = null;
    }

    @Test
    public void callsACarAndIsToldWhenADriverTakesIt() throws Exception {
        // The socket starts before the call so the accept notice can reach the screen.
        link = socket();
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "体育中心"), tip("成都市", "会展中心"));
        Ui.waitFor(() -> Ui.texts(wait).contains("专车出行"));
        wait.findViewById(R.id.call).performClick();
        // dialog() is the latest dialog. Once it shows the matching text, the trip already exists
        // on the server with tripStatus 10.
        Ui.waitFor(() -> dialog() != null && texts(dialog()).contains("正在为您匹配司机"));
        String trip = (String) trips(user).get(0).get("childTripNum");
        assertEquals(10, trips(user).get(0).get("tripStatus"));

        // The accept notice makes the screen finish and start TripActivity with the same
        // childTripNum, and the record moves from tripStatus 10 to 20.
        driver("accept", trip);
        Ui.waitFor(wait::isFinishing);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trip, next.getStringExtra("childTripNum"));
        assertEquals(20, trips(user).get(0).get("tripStatus"));
    }

    @Test
    public void choosesTheDepartureTimeAndThePassengersOfAQuickPool() throws Exception {
        Map<String, String> a = tip("成都市", "理工大学");
        Map<String, String> b = tip("成都市", "科技园");
        // Type "2" opens the quick-pool layout, whose top bar carries the date and passenger
        // pickers.
        WaitSpecialTrainTripActivity wait = open("2", a, b);
        RecyclerView cards = wait.findViewById(R.id.list);
        Ui.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        View top = wait.findViewById(R.id.speciatrain_top);

        top.findViewById(R.id.date_pick).performClick();
        // pickTomorrow sets tomorrow at 09:15 on the picker and returns the text expected on the
        // top bar once 确定 is tapped.
        String when = pickTomorrow(dialog(), 9, 15);
        tap(dialog().getWindow().getDecorView(), "确定");
        assertTrue(Ui.texts(top).contains(when));

        // Choosing "2人" and confirming re-requests the estimates, so the test waits for three
        // cards again before reading prices.
        top.findViewById(R.id.people_layout).performClick();
        View bottom = wait.findViewById(R.id.speciatrain_bottom);
        tap(bottom, "2人");
        bottom.findViewById(R.id.confirm).performClick();
        Ui.waitFor(() -> cards.getAdapter().getItemCount() == 3);
        assertTrue(Ui.texts(top).contains("2"));
        // Only the two pooled rows are checked; they are now priced with passenger count 2.
        assertEquals("快速拼 一口价" + yuan(fare(a, b, 800, 180, 2)) + "元", rows(cards).get(1));
        assertEquals("拼车圈 参考价" + yuan(fare(a, b, 500, 120, 2)) + "元", rows(cards).get(2));

        wait.findViewById(R.id.call).performClick();
        // The call request is asynchronous; one trip record for the user shows it has landed.
        Ui.waitFor(() -> trips(user).size() == 1);
        Map<String, Object> trip = trips(user).get(0);
        assertEquals(2, trip.get("callType"));
        // The stored callDate is formatted to minutes so it compares with the picker text.
        // peopleNumber is stored as the string "2", while callType and type are numbers.
        assertEquals(when, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(trip.get("callDate")));
        assertEquals("2", trip.get("peopleNumber"));
        assertEquals(2, trip.get("type"));
    }

    @Test
    public void cancelsWhileWaiting() throws Exception {
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "东湖公园"), tip("成都市", "中心医院"));
        Ui.waitFor(() -> Ui.texts(wait).contains("专车出行"));
        wait.findViewById(R.id.call).performClick();
        Ui.waitFor(() -> dialog() != null && texts(dialog()).contains("正在为您匹配司机"));
        // Tapping 取消行程 already cancels on the server: before 确认取消 is tapped, the trip has
        // tripStatus 50 and cancelType 1, and the confirm tap only closes the screen.
        tap(dialog().getWindow().getDecorView(), "取消行程");
        Ui.waitFor(() -> texts(dialog()).contains("确认取消"));
        assertEquals(50, trips(user).get(0).get("tripStatus"));
        assertEquals(1, trips(user).get(0).get("cancelType"));
        tap(dialog().getWindow().getDecorView(), "确认取消");
        assertTrue(wait.isFinishing());
    }

    @Test
    public void waitingOnAfterACancelNoLongerWaitsForADriver() throws Exception {
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "东湖公园"), tip("成都市", "中心医院"));
        Ui.waitFor(() -> Ui.texts(wait).contains("专车出行"));
        wait.findViewById(R.id.call).performClick();
        Ui.waitFor(() -> dialog() != null && texts(dialog()).contains("正在为您匹配司机"));
        // Kept in a variable because dialog() returns the latest dialog, which after the next tap
        // is the cancel prompt, not the waiting one.
        android.app.Dialog waiting = dialog();
        tap(waiting.getWindow().getDecorView(), "取消行程");
        Ui.waitFor(() -> texts(dialog()).contains("再等一会"));
        tap(dialog().getWindow().getDecorView(), "再等一会");
        // Choosing 再等一会 leaves the original waiting dialog closed rather than showing it again.
        assertTrue(!waiting.isShowing());
    }

    @Test
    public void resumesAWaitingTripAndHearsThatItStillWaits() throws Exception {
        link = socket();
        // order(...) creates the trip on the server first. The screen is then opened with only its
        // childTripNum and type, so the addresses shown must come from the server record.
        String trip = order(1, tip("成都市", "北城客运站"), tip("成都市", "滨河公园"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaitSpecialTrainTripActivity.class);
        i.putExtra("childTripNum", trip);
        i.putExtra("type", "1");
        screen = Robolectric.buildActivity(WaitSpecialTrainTripActivity.class, i).setup();
        WaitSpecialTrainTripActivity wait = screen.get();
        Ui.waitFor(() -> dialog() != null && texts(dialog()).contains("正在为您匹配司机"));
        // The district prefixes in these labels come from the server record, not from the tips.
        assertTrue(Ui.texts(wait).containsAll(Arrays.asList("金牛区北城客运站", "锦江区滨河公园")));
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) wait.findViewById(R.id.map)).getMap();
        // Polls the Baidu map overlays until a Polyline is drawn. Any exception from overlays(map)
        // is rethrown as an AssertionError, so it fails the test.
        Ui.waitFor(() -> {
            try {
                return overlays(map).stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Polyline);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The driver "wait" action pushes a notice over the socket that the screen shows in the
        // dialog.
        driver("wait", trip);
        Ui.waitFor(() -> texts(dialog()).contains("已为您等待一段时间"));
    }

    @Test
    public void makesACarpoolCircleForAScene() throws Exception {
        Map<String, String> a = tip("成都市", "西站");
        Map<String, String> b = tip("绵阳市", "滨江广场");
        // Built by hand because this test also passes bartype "5", which open() does not set.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaitSpecialTrainTripActivity.class);
        i.putExtra("starttip", new HashMap<>(a));
        i.putExtra("Edntip", new HashMap<>(b));
        i.putExtra("proxyType", "1");
        i.putExtra("type", "3");
        i.putExtra("bartype", "5");
        screen = Robolectric.buildActivity(WaitSpecialTrainTripActivity.class, i).setup();
        WaitSpecialTrainTripActivity wait = screen.get();
        // In this mode the time picker is already showing when the screen opens, so it is answered
        // first.
        String when = pickTomorrow(dialog(), 7, 40);
        tap(dialog().getWindow().getDecorView(), "确定");
        View top = wait.findViewById(R.id.speciatrain_top);
        assertTrue(Ui.texts(top).contains(when));

        top.findViewById(R.id.people_layout).performClick();
        View bottom = wait.findViewById(R.id.speciatrain_bottom);
        tap(bottom, "2人");
        bottom.findViewById(R.id.confirm).performClick();
        // The circle price for two seats uses the same fare(..., 500, 120, 2) as the 拼车圈 card.
        String price = yuan(fare(a, b, 500, 120, 2)) + "元";
        Ui.waitFor(() -> Ui.texts(bottom).contains(price));
        // Joining finishes the screen and opens TeamMessagesActivity for the circle's group chat.
        bottom.findViewById(R.id.join_bar).performClick();

        Ui.waitFor(wait::isFinishing);
        Intent chat = shadowOf(wait).getNextStartedActivity();
        assertEquals(com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity.class.getName(),
                chat.getComponent().getClassName());
        Map<String, Object> seat = trips(user).get(0);
        assertEquals(3, seat.get("type"));
        // The seat record stores bartype as stageType "5" and type as the number 3. The chat's
        // "account" extra equals the seat's groupId.
        assertEquals("5", seat.get("stageType"));
        assertEquals(when, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(seat.get("callDate")));
        assertEquals(seat.get("groupId"), chat.getStringExtra("account"));
        Map<String, Object> circle = null;
        // Scans a copy of the server's circles table. If several rows share the groupId, the last
        // one wins; that circle must count both seats as peopleNumber 2.
        for (Map<String, Object> c : new java.util.ArrayList<>(com.ixleria.stub.StubServer.get().store().table("circles"))) {
            if (c.get("groupId").equals(seat.get("groupId"))) {
                circle = c;
            }
        }
        assertEquals(2, circle.get("peopleNumber"));
    }

    @Test
    public void aQuickPoolIsPaidFirstAndClosingThePaymentCancelsIt() throws Exception {
        Map<String, String> a = tip("成都市", "东站");
        Map<String, String> b = tip("成都市", "步行街");
        WaitSpecialTrainTripActivity wait = open("2", a, b);
        Ui.waitFor(() -> Ui.texts(wait).contains("快速拼"));
        wait.findViewById(R.id.call).performClick();
        // A quick pool is paid before matching. The call opens a payment dialog with a confirm
        // button and the one-passenger fare, and the order already has orderStatus 1.
        Ui.waitFor(() -> dialog(wait) != null && dialog(wait).findViewById(R.id.btn_confirm_money) != null
                && Ui.texts(dialog(wait).getWindow().getDecorView()).toString().contains(yuan(fare(a, b, 800, 180, 1))));
        assertEquals(1, trips(user).get(0).get("orderStatus"));

        // Closing the payment dialog leads to the cancel prompt, and the trip is already at
        // tripStatus 50.
        dialog(wait).findViewById(R.id.iv_close).performClick();
        Ui.waitFor(() -> dialog(wait) != null && texts(dialog(wait)).contains("确认取消"));
        assertEquals(50, trips(user).get(0).get("tripStatus"));
    }

    @Test
    public void aNoticeSentWhileTheLinkIsDownArrivesWhenItOpens() throws Exception {
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "中心公园"), tip("成都市", "南站"));
        Ui.waitFor(() -> Ui.texts(wait).contains("专车出行"));
        // No socket is running yet, so the driver's accept cannot reach the screen.
        wait.findViewById(R.id.call).performClick();
        Ui.waitFor(() -> trips(user).size() == 1);
        driver("accept", (String) trips(user).get(0).get("childTripNum"));
        // The screen still waits; the notice is held until the link exists.
        assertTrue(!wait.isFinishing());
        // Once the socket service starts, the held accept arrives and the screen moves on to
        // TripActivity.
        link = socket();
        Ui.waitFor(wait::isFinishing);
        assertEquals(TripActivity.class.getName(), shadowOf(wait).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingIsRefusedOnceTheTripHasStarted() throws Exception {
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "城市图书馆"), tip("成都市", "东站"));
        Ui.waitFor(() -> Ui.texts(wait).contains("专车出行"));
        wait.findViewById(R.id.call).performClick();
        Ui.waitFor(() -> dialog(wait) != null && texts(dialog(wait)).contains("正在为您匹配司机"));
        String trip = (String) trips(user).get(0).get("childTripNum");
        // Starting before acceptance is refused with errorCode 1010.0, a double. After accept and
        // start, a repeated accept gets the same code.
        assertEquals(1010.0, driver("start", trip).get("errorCode"));
        driver("accept", trip);
        driver("start", trip);
        assertEquals(1010.0, driver("accept", trip).get("errorCode"));

        tap(dialog(wait).getWindow().getDecorView(), "取消行程");
        // The cancel request runs in the background; the sleep and the empty wait give it time to
        // finish before the checks.
        Thread.sleep(1000);
        Ui.waitFor(() -> true);
        // The trip keeps tripStatus 40 from the start, and the waiting dialog stays up.
        assertEquals(40, trips(user).get(0).get("tripStatus"));
        assertTrue(texts(dialog(wait)).contains("正在为您匹配司机"));
    }

    @Test
    public void aCircleIsNotJoinedWithoutADepartureTimeAndIsSharedUntilFull() throws Exception {
        Map<String, String> a = tip("成都市", "师范大学");
        Map<String, String> b = tip("重庆市", "中心步行街");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WaitSpecialTrainTripActivity.class);
        i.putExtra("starttip", new HashMap<>(a));
        i.putExtra("Edntip", new HashMap<>(b));
        i.putExtra("type", "3");
        i.putExtra("bartype", "6");
        screen = Robolectric.buildActivity(WaitSpecialTrainTripActivity.class, i).setup();
        WaitSpecialTrainTripActivity wait = screen.get();
        // Closes the time picker that this mode shows on opening, so no departure time is set.
        dialog(wait).findViewById(R.id.iv_close).performClick();
        View bottom = wait.findViewById(R.id.speciatrain_bottom);
        wait.findViewById(R.id.people_layout).performClick();
        tap(bottom, "2人");
        bottom.findViewById(R.id.confirm).performClick();
        // After two seats are chosen the join bar appears. Joining without a time shows the toast
        // and creates no trip.
        Ui.waitFor(() -> bottom.findViewById(R.id.bar_layout).getVisibility() == View.VISIBLE);
        bottom.findViewById(R.id.join_bar).performClick();
        Ui.waitFor(() -> "请选择出发时间".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(trips(user).isEmpty());

        // Two seats each: the second passenger shares the first one's circle, the third finds it full.
        String[] groups = new String[3];
        // Each round calls login() again, then posts straight to the circle join API with the same
        // route, time, stage "6" and two seats. The returned "result" is the circle's groupId.
        for (int n = 0; n < 3; n++) {
            login();
            Map<String, Object> body = new HashMap<>();
            body.put("callDate", "2031-05-01 08:00");
            body.put("startLatitude", a.get("lat"));
            body.put("startLongitude", a.get("lng"));
            body.put("endLatitude", b.get("lat"));
            body.put("endLongitude", b.get("lng"));
            body.put("stageType", "6");
            body.put("peopleNumber", "2");
            groups[n] = (String) post("circle/auth/friend/circle/passenger/join", body).get("result");
        }
        assertEquals(groups[0], groups[1]);
        assertTrue(!groups[2].equals(groups[0]));
    }

    @Test
    public void aDepartureTimeInThePastIsRefused() throws Exception {
        WaitSpecialTrainTripActivity wait = open("1", tip("成都市", "南湖公园"), tip("成都市", "科技园"));
        wait.findViewById(R.id.date_pick).performClick();
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.List<com.bigkoo.pickerview.view.WheelView> wheels = new java.util.ArrayList<>();
        // Collects every WheelView in the picker in layout order. The test then moves the third
        // and fourth wheels to their first item and checks that the top bar shows no " 00:00".
        wheels(dialog(wait).getWindow().getDecorView(), wheels);
        // At exactly 00:00 those first items need not lie before the current time, so the test is
        // skipped rather than failed.
        boolean firstHour = now.get(java.util.Calendar.HOUR_OF_DAY) == 0 && now.get(java.util.Calendar.MINUTE) == 0;
        org.junit.Assume.assumeFalse(firstHour);
        wheels.get(2).setCurrentItem(0);
        wheels.get(3).setCurrentItem(0);
        // Confirming a past time shows the toast, keeps the picker open and leaves the top bar
        // unchanged.
        tap(dialog(wait).getWindow().getDecorView(), "确定");
        assertEquals("出发时间不能早于当前时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(wait).isShowing());
        assertTrue(!Ui.texts(wait.findViewById(R.id.speciatrain_top)).toString().contains(" 00:00"));
    }

    /**
     * Depth-first walk that appends WheelViews in child order. It does not look inside a
     * WheelView, and views that are neither a WheelView nor a ViewGroup add nothing.
     */
    private static void wheels(View v, java.util.List<com.bigkoo.pickerview.view.WheelView> out) {
        if (v instanceof com.bigkoo.pickerview.view.WheelView) {
            out.add((com.bigkoo.pickerview.view.WheelView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                wheels(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
