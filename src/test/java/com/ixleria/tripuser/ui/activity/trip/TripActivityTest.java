/*
 * Drives the trip screen end to end against the stub server. Before each test, setUp signs a
 * passenger in, calls a car and has the stub driver accept it. Each test then opens TripActivity
 * on the trip's childTripNum and works its views while the stub driver moves, arrives, starts,
 * ends or cancels. The trip map is the stub store's own record, so status and fields read from it
 * after a request show the server's change. Tests that wait for pushed driver events start
 * OkSocketService first and destroy it at the end. tearDown puts back any handler swapped by
 * answer and frees the shared driver.
 */
package com.ixleria.tripuser.ui.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.ixleria.stub.ApiError;
import com.ixleria.stub.Handler;
import com.ixleria.stub.Raw;
import com.ixleria.stub.StubServer;
import com.ixleria.stub.TripApi;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.trip.activity.CallPoliceActivity;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.utils.DialogUtil;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import com.ixleria.tripuser.bean.EventMessage.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TripActivityTest {

    /**
     * The stub store's record for the trip called in setUp. The server updates this same map, so
     * reading tripStatus, endLocal or evaluation after a screen request sees the stored result.
     */
    private Map<String, Object> trip;
    /**
     * Maps each POST path to the handler it had before its first replacement, so tearDown can put
     * the normal answers back for later tests.
     */
    private final Map<String, Handler> replaced = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Signing in comes first because callCar posts with the stored token.
        TripSteps.signIn("13811112222");
        // With these granted up front, the screen does not stop at permission prompts. Tests that
        // need a refusal deny a permission again themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        trip = TripSteps.callCar(1);
        // Every test starts from an accepted trip with a driver assigned, which is why the first
        // title checked is the waiting one.
        TripSteps.driver("accept", trip);
    }

    @After
    public void tearDown() throws Exception {
        // Restores each replaced route with the handler saved when it was first replaced.
        replaced.forEach((path, h) -> StubServer.get().route("POST", path, h));
        // release cancels or ends the trip depending on its current tripStatus, so the few shared
        // stub drivers stay free for the next test.
        TripSteps.release(trip);
    }

    /** The stub answers the path with h until the test ends. */
    private void answer(String path, Handler h) {
        // putIfAbsent keeps the handler from before the first replacement. Without it, a second
        // answer on the same path would save the test's own handler, and tearDown would restore
        // that one instead.
        replaced.putIfAbsent(path, StubServer.get().handler("POST", path));
        StubServer.get().route("POST", path, h);
    }

    /** The user refuses the permission the screen asked for last. */
    static void refuse(TripActivity activity) {
        // Replays the screen's own request code and permission names so its result handler takes
        // the denied branch for that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
    }

    static TripActivity open(Map<String, Object> trip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripActivity.class)
                .putExtra("childTripNum", (String) trip.get("childTripNum"));
        // setup runs create, start and resume, so the screen begins loading the trip as soon as
        // this returns.
        return Robolectric.buildActivity(TripActivity.class, intent).setup().get();
    }

    static String title(TripActivity activity) {
        return ((com.ixleria.tripuser.widget.Toolbar) activity.findViewById(R.id.tb_title)).getTitle().getText().toString();
    }

    static List<Overlay> overlays(TripActivity activity) {
        // Reads the map's private overlays field by reflection, giving the overlays held at the
        // time of the call.
        return ReflectionHelpers.getField(((MapView) activity.findViewById(R.id.mv_baidu)).getMap(), "overlays");
    }

    /** The car: the marker the trip screen adds itself (zIndex 2), not one of the route's own markers. */
    static Marker car(TripActivity activity) {
        for (Overlay o : overlays(activity)) {
            // zIndex 2 tells the car marker apart from the route's markers. The method returns
            // null until the car has been placed.
            if (o instanceof Marker && o.getZIndex() == 2) {
                return (Marker) o;
            }
        }
        return null;
    }

    static LatLng routeEnd(TripActivity activity) {
        for (Overlay o : overlays(activity)) {
            // The first polyline found counts as the route. Its last point is the pickup point
            // before boarding and the destination afterwards.
            if (o instanceof Polyline) {
                List<LatLng> points = ((Polyline) o).getPoints();
                return points.get(points.size() - 1);
            }
        }
        return null;
    }

    static List<String> dialogTexts() {
        // Collects the texts of the most recently shown dialog. Callers that may run before any
        // dialog exists first check getLatestDialog for null.
        return Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void followTheDriverToThePickUpAndBoard() throws Exception {
        // The socket service lets the stub driver's moves, arrival and cancel reach the open
        // screen as pushed events.
        ServiceController<OkSocketService> link = Robolectric.buildService(OkSocketService.class).create().startCommand(0, 1);
        TripActivity activity = open(trip);
        // The driver's score shows once the driver info has loaded, which gates all the checks
        // below.
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));
        Map<String, Object> driver = TripSteps.driverOf(trip);
        assertEquals("等待上车", title(activity));
        assertTrue(Ui.texts(activity).contains(TripSteps.driverLine(trip)));
        assertTrue(Ui.texts(activity).contains(driver.get("carNo")));
        assertTrue(Ui.texts(activity).contains("" + driver.get("carColor") + driver.get("carBrand") + driver.get("carModel")));
        // The comparison uses ==, so the marker must carry exactly the driver's stored latitude.
        Ui.waitFor(() -> car(activity) != null && car(activity).getPosition().latitude == (Double) driver.get("latitude"));

        TripSteps.driver("move", trip, "latitude", "30.6900", "longitude", "104.0850", "direction", "90");
        // Example: the move to 30.6900, 104.0850 with direction 90 must show on the marker as both
        // coordinates.
        Ui.waitFor(() -> car(activity).getPosition().latitude == 30.6900 && car(activity).getPosition().longitude == 104.0850);
        // Before boarding, the route is drawn to the pickup point START_LAT, START_LNG.
        assertEquals(new LatLng(TripSteps.START_LAT, TripSteps.START_LNG), routeEnd(activity));

        TripSteps.driver("arrive", trip);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("司机已到达上车点，请尽快上车"));
        // Closes the arrival notice so the confirm button on the screen itself can be tapped.
        TripSteps.tapInDialog(R.id.btn_exit);

        // Confirming boarding sets the trip to status 40, changes the title, hides the confirm
        // button and redraws the route to end at the destination.
        activity.findViewById(R.id.btn_confirm).performClick();
        Ui.waitFor(() -> "行程".equals(title(activity)));
        assertEquals(40, trip.get("tripStatus"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(new LatLng(TripSteps.END_LAT, TripSteps.END_LNG), routeEnd(activity));
        // The locate button moves the map target to the car's last position, which is 30.6900,
        // 104.0850 from the move above.
        activity.findViewById(R.id.iv_location).performClick();
        Ui.waitFor(() -> new LatLng(30.6900, 104.0850).equals(
                ((MapView) activity.findViewById(R.id.mv_baidu)).getMap().getMapStatus().target));

        activity.findViewById(R.id.iv_one_touch_alarm).performClick();
        assertEquals(CallPoliceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        link.destroy();
    }

    @Test
    public void changeTheDestinationOnTheWay() throws Exception {
        // The trip is started before the screen opens, so it shows the in-trip state that offers
        // the more menu with the route change.
        TripSteps.driver("start", trip);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> "行程".equals(title(activity)) && Ui.texts(activity).contains(TripSteps.score(trip)));

        activity.findViewById(R.id.ll_more).performClick();
        TripSteps.tapInDialog(R.id.rl_route_change);
        TripSteps.tapInDialog(R.id.btn_confirm);
        // Confirming with no new place picked only raises this toast.
        assertEquals("请选择新的目的地", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_new_addres)).setText("东城广场");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Typed text alone does not count as a place, so confirming again sends no request, and no
        // loading dialog is shown.
        assertFalse("no request without a picked place", DialogUtil.isShowing());
        TripSteps.tapInDialog(R.id.et_new_addres);
        // Tapping the address field starts the place picker for a result. Its intent is kept so
        // that the answer can be delivered to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        HashMap<String, String> place = new HashMap<>();
        place.put("key", "东城广场");
        place.put("dis", "成华区");
        place.put("city", "成都市");
        place.put("lat", "30.66");
        place.put("lng", "104.11");
        // Result code 3 with a map under the AddressselectionActivity key is the picker's answer.
        // The screen reads the map's key, dis, city, lat and lng entries.
        shadowOf(activity).receiveResult(pick, 3, new Intent().putExtra("AddressselectionActivity", place));
        Dialog form = ShadowDialog.getLatestDialog();
        // The field joins dis and key: 成华区 followed by 东城广场.
        assertEquals("成华区东城广场", ((TextView) form.findViewById(R.id.et_new_addres)).getText().toString());
        form.findViewById(R.id.btn_confirm).performClick();

        Ui.waitFor(() -> "目的地修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stored the same joined name, with lat and lng parsed to the doubles 30.66 and
        // 104.11.
        assertEquals("成华区东城广场", trip.get("endLocal"));
        assertEquals(30.66, trip.get("endLatitude"));
        assertEquals(104.11, trip.get("endLongitude"));
        Ui.waitFor(() -> new LatLng(30.66, 104.11).equals(routeEnd(activity)));
        // After success, no dialog that holds the route-change row is still showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && d.findViewById(R.id.rl_route_change) != null));
    }

    @Test
    public void cancellingAfterTheDriverArrivedTellsThePenaltyThenCancels() throws Exception {
        // The driver arrives before the screen opens, so cancelling from it carries the penalty
        // shown below.
        TripSteps.driver("arrive", trip);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));

        activity.findViewById(R.id.ll_more).performClick();
        TripSteps.tapInDialog(R.id.rl_cancel_trip);
        Ui.waitFor(() -> dialogTexts().contains("司机已到达上车点，取消将收取违约金5元，确定取消吗？"));
        // Tapping the view with id cancel goes ahead with the cancellation. The screen then
        // finishes, and the server records status 50 with cancelType 1.
        TripSteps.tapInDialog(R.id.cancel);

        Ui.waitFor(activity::isFinishing);
        assertEquals(50, trip.get("tripStatus"));
        assertEquals(1, trip.get("cancelType"));
    }

    @Test
    public void aDriverCancelOnlyLetsTheUserOrderAgain() throws Exception {
        ServiceController<OkSocketService> link = Robolectric.buildService(OkSocketService.class).create().startCommand(0, 1);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));

        TripSteps.driver("cancel", trip);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("司机取消了本次行程，请重新下单"));
        // The notice cannot be dismissed with back, so its button is the only way out, and that
        // button finishes the screen.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        TripSteps.tapInDialog(R.id.btn_exit);
        assertTrue(activity.isFinishing());
        link.destroy();
    }

    @Test
    public void messageTheDriverCallThroughAPrivacyNumberOrCustomerService() throws Exception {
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));

        activity.findViewById(R.id.ll_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat account is "m" followed by the trip's motormanId.
        assertEquals("m" + trip.get("motormanId"), chat.getStringExtra("account"));

        activity.findViewById(R.id.ll_phone).performClick();
        // The dial starts only after the screen has fetched a number. The number is checked as
        // tel:170 followed by eight digits.
        Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:170\\d{8}"));

        activity.findViewById(R.id.ll_customer_service).performClick();
        // The dial happens only after the user confirms this dialog; its button then dials the
        // number it shows.
        assertTrue(dialogTexts().contains("如需帮助，请拨打客服电话\n4000000000"));
        TripSteps.tapInDialog(R.id.btn_exit);
        assertEquals("tel:4000000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateTheDriverWithStarsAndTagsThenSeeTheBillAndHelp() throws Exception {
        TripSteps.driver("start", trip);
        TripSteps.driver("end", trip);
        // Setting orderStatus to 2 directly on the store record makes the screen show the ended
        // trip as paid, with the rating prompt.
        trip.put("orderStatus", 2);
        int fare = TripApi.fare(trip);
        Map<String, Object> bill = TripApi.expenses(trip);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains("您还未评价本次行程"));
        assertEquals("行程已结束", title(activity));
        assertTrue(Ui.texts(activity).contains(TripSteps.driverLine(trip)));
        // Fares are held in hundredths and shown divided by 100.0. For example, 2350 shows as
        // 23.5.
        assertTrue(Ui.texts(activity).contains("" + fare / 100.0));

        activity.findViewById(R.id.btn_go_evaluate).performClick();
        Ui.waitFor(() -> Ui.texts(activity).contains("非常满意") && Ui.texts(activity).contains("态度好服务棒"));
        ViewGroup stars = activity.findViewById(R.id.xlhr_main_star);
        // All five stars start full, which is checked through the resource each star's drawable
        // was made from.
        for (int i = 0; i < 5; i++) {
            ImageView star = stars.getChildAt(i).findViewById(R.id.iv_star);
            assertEquals(R.drawable.icon_star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // Tapping the fourth star, index 3, changes the label to the four-star one and swaps the
        // tag set, so the top level's tag disappears.
        stars.getChildAt(3).performClick();
        assertTrue(Ui.texts(activity).contains("满意"));
        assertFalse(Ui.texts(activity).contains("态度好服务棒"));
        ViewGroup tags = activity.findViewById(R.id.afl_cotent);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Tags are found by their text and clicked wherever they appear in the flow layout.
            if (Ui.texts(tags.getChildAt(i)).contains("驾驶平稳")) {
                tags.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.btn_send).performClick();
        Ui.waitFor(() -> Ui.texts(activity).contains("驾驶平稳") && activity.findViewById(R.id.view_ti).isShown());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.texts(activity).contains("本次同行体验：\"满意\""));
        Map<?, ?> evaluation = (Map<?, ?>) trip.get("evaluation");
        // The fourth star is sent as starLevelId 4, along with the single chosen tag.
        assertEquals(4, evaluation.get("starLevelId"));
        assertEquals(List.of("驾驶平稳"), evaluation.get("labelStrList"));

        activity.findViewById(R.id.tv_icon).performClick();
        int metres = (Integer) bill.get("totalMileage");
        // Metres are shown as kilometres with one decimal: integer division by 100, then division
        // by 10.0. For example, 12345 becomes 123, then 12.3.
        assertTrue(Ui.texts(activity).contains("里程费（" + metres / 100 / 10.0 + "公里）"));
        assertTrue(Ui.texts(activity).contains((Integer) bill.get("totalMileagePrice") / 100.0 + "元"));
        assertTrue(Ui.texts(activity).contains("时长费（" + bill.get("totalTime") + "分钟）"));

        // The ended screen has its own more button inside view_ti. Its lost-items entry shows a
        // different service number from the in-trip one.
        activity.findViewById(R.id.view_ti).findViewById(R.id.ll_more).performClick();
        TripSteps.tapInDialog(R.id.tv_loss_of_articles);
        assertTrue(dialogTexts().contains("如需帮助，请拨打客服电话\n4001234567"));
        TripSteps.tapInDialog(R.id.btn_exit);
        assertEquals("tel:4001234567", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTripsEndBringsTheFareToPay() throws Exception {
        TripSteps.driver("start", trip);
        // The socket starts after the trip has started, so the end event below is pushed to the
        // screen that is already open.
        ServiceController<OkSocketService> link = Robolectric.buildService(OkSocketService.class).create().startCommand(0, 1);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> "行程".equals(title(activity)) && Ui.texts(activity).contains(TripSteps.score(trip)));

        TripSteps.driver("end", trip);
        String pay = "确认支付" + TripApi.fare(trip) / 100.0 + "元";
        // Searches every shown dialog, not just the latest one, for a showing dialog that offers
        // payment of the fare.
        Ui.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(pay)));
        link.destroy();
    }

    /** Collects what the screens' event handlers throw (the event bus only logs it). */
    public static class Failures {
        /**
         * Throwables in the order the bus reported them.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            // EventBus posts a SubscriberExceptionEvent when a subscriber method throws.
            // Collecting these turns a failure that would otherwise only be logged into one the
            // test can assert on.
            thrown.add(e.throwable);
        }
    }

    @Test
    public void anotherScreensEventPassesTheTripScreenHarmlessly() throws Exception {
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));
        Failures failures = new Failures();
        // Registered only around the single post, so the list holds only failures from handling
        // that event.
        EventBus.getDefault().register(failures);
        HashMap<String, String> line = new HashMap<>();
        line.put("startlat", "" + TripSteps.START_LAT);
        line.put("startlng", "" + TripSteps.START_LNG);
        // The event has code 10001 and tag map_line and carries only a start point. The trip
        // screen must neither throw on it nor change its title.
        EventBus.getDefault().post(new EventMessage<>(10001, "map_line", line));
        EventBus.getDefault().unregister(failures);
        assertEquals(new ArrayList<Throwable>(), failures.thrown);
        assertEquals("等待上车", title(activity));
    }

    @Test
    public void aTripAnsweredWithoutItsRecordLeavesTheScreenAsItIs() throws Exception {
        // The trip-info route answers null, so the screen gets no record. It must still finish
        // loading and stay open.
        answer("line/auth/user/line/child/info", req -> null);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> !DialogUtil.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openedWithItsParentTripTheScreenTakesTheTripsType() throws Exception {
        ServiceController<OkSocketService> link = Robolectric.buildService(OkSocketService.class).create().startCommand(0, 1);
        // With the parent trip number also passed, the screen loads the trip's type. The arrival
        // notice must still read the same as when the screen is opened plainly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripActivity.class)
                .putExtra("childTripNum", (String) trip.get("childTripNum"))
                .putExtra("parenTripNum", (String) trip.get("parentTripNum"));
        Robolectric.buildActivity(TripActivity.class, intent).setup();
        Ui.waitFor(() -> !DialogUtil.isShowing());
        TripSteps.driver("arrive", trip);
        // Waits on the joined texts for the prefix, then checks the exact message separately.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().toString().contains("司机已到达上车点"));
        assertTrue(dialogTexts().contains("司机已到达上车点，请尽快上车"));
        link.destroy();
    }

    @Test
    public void locationGrantedInTheSettingsStartsOnReturn() throws Exception {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is denied before the screen opens, so it asks for it during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        ActivityController<TripActivity> screen = Robolectric.buildActivity(TripActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripActivity.class)
                        .putExtra("childTripNum", (String) trip.get("childTripNum"))).setup();
        TripActivity activity = screen.get();
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(1, location, new int[] {-1, -1});
        Ui.waitFor(() -> dialogTexts().contains(activity.getString(R.string.reminder_permission_location)));
        TripSteps.tapInDialog(R.id.btn_exit);
        // After the reminder, the screen is stopped, location is granted as the settings would,
        // and the screen is brought back. On resume it must have created and started its location
        // client.
        screen.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        screen.restart().resume();
        assertTrue(activity.mLocationClient != null && activity.mLocationClient.isStarted());
    }

    @Test
    public void starLevelsThatCannotBeReadLeaveTheRatingInert() throws Exception {
        // The star levels are answered with HTML that cannot be parsed. Picking a star and sending
        // then stores no evaluation.
        answer("user/auth/star/level/all", req -> new Raw("<html>".getBytes(), "text/html"));
        TripActivity activity = evaluate();
        ((ViewGroup) activity.findViewById(R.id.xlhr_main_star)).getChildAt(3).performClick();
        activity.findViewById(R.id.btn_send).performClick();
        Ui.waitFor(() -> !DialogUtil.isShowing());
        assertEquals(null, trip.get("evaluation"));
    }

    @Test
    public void withThreeStarLevelsTheShownTopLevelIsSent() throws Exception {
        // The original handler is captured before answer replaces the route, so the wrapper can
        // trim its list to the first three levels.
        Handler all = StubServer.get().handler("POST", "user/auth/star/level/all");
        answer("user/auth/star/level/all", req -> ((List<?>) all.handle(req)).subList(0, 3));
        TripActivity activity = evaluate();
        activity.findViewById(R.id.btn_send).performClick();
        Ui.waitFor(() -> trip.get("evaluation") != null);
        // With three levels, the top level shown is the third, and sending without picking a star
        // sends starLevelId 3.
        assertEquals(3, ((Map<?, ?>) trip.get("evaluation")).get("starLevelId"));
    }

    /** An ended, paid trip on its screen, with the rating form open once its star levels were asked. */
    private TripActivity evaluate() throws Exception {
        TripSteps.driver("start", trip);
        TripSteps.driver("end", trip);
        trip.put("orderStatus", 2);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains("您还未评价本次行程"));
        activity.findViewById(R.id.btn_go_evaluate).performClick();
        // The loading dialog going away means the star-level request has been answered.
        Ui.waitFor(() -> !DialogUtil.isShowing());
        return activity;
    }

    @Test
    public void withoutTheCallPermissionTheDialerStillOpens() throws Exception {
        // With the call permission denied, each call path asks for it and refuse denies it. Each
        // path still opens the dialer with the number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        TripActivity activity = open(trip);
        Ui.waitFor(() -> Ui.texts(activity).contains(TripSteps.score(trip)));
        activity.findViewById(R.id.ll_customer_service).performClick();
        TripSteps.tapInDialog(R.id.btn_exit);
        refuse(activity);
        assertEquals("tel:4000000000", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ll_phone).performClick();
        refuse(activity);
        Ui.waitFor(() -> Intent.ACTION_DIAL.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().matches("tel:170\\d{8}"));

        TripSteps.driver("start", trip);
        TripSteps.driver("end", trip);
        trip.put("orderStatus", 2);
        // A second screen on the now ended trip checks that the lost-items call also survives the
        // refusal.
        TripActivity ended = open(trip);
        Ui.waitFor(() -> Ui.texts(ended).contains("您还未评价本次行程"));
        ended.findViewById(R.id.view_ti).findViewById(R.id.ll_more).performClick();
        TripSteps.tapInDialog(R.id.tv_loss_of_articles);
        TripSteps.tapInDialog(R.id.btn_exit);
        refuse(ended);
        assertEquals("tel:4001234567", shadowOf(ended).getNextStartedActivity().getDataString());
    }

    @Test
    public void driverInfoThatFailedToLoadLeavesMessageAndPhoneInert() throws Exception {
        answer("line/auth/motorman/line/motorman/info", req -> {
            // The driver-info request fails with error code 1, and the screen shows the error
            // message as a toast.
            throw new ApiError(1, "司机信息获取失败");
        });
        TripActivity activity = open(trip);
        Ui.waitFor(() -> "司机信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.ll_message).performClick();
        activity.findViewById(R.id.ll_phone).performClick();
        Ui.waitFor(() -> !DialogUtil.isShowing());
        // Without driver info, neither the message tap nor the phone tap starts any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
