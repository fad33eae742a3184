/*
 * Robolectric tests that drive the main screen's trip tab end to end, from the launcher through
 * login to MainActivity and its TripFragment. Each test logs in first, calls open to reach the
 * tab, then acts on real views and checks what the screen shows, the intents it starts and the
 * trips that StubServer stores. Map checks compare the map's markers and centre with the drivers
 * table and the StubPlaces catalogue through the private helpers at the end. Tests that pick a
 * place hand the result of the address screen back to the host by hand with receiveResult.
 * tearDown clears the location properties and destroys whatever activity open built.
 */
package com.ixleria.tripuser.ui.fragment.main;

import static com.ixleria.tripuser.CallCarSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.stub.StubPlaces;
import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.ui.activity.index.AddressselectionActivity;
import com.ixleria.tripuser.ui.activity.index.FlightSpeciatrinwaiterActivity;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.ui.activity.index.RiderActivity;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.activity.trip.WaitSpecialTrainTripActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TripFragmentTest {

    /**
     * Null until open runs, so tearDown destroys the host only when a test got that far.
     */
    private ActivityController<MainActivity> host;
    /**
     * Set by open to the TripFragment found among the host's fragments; it stays null if there is
     * none, and each later getView call would then fail.
     */
    private TripFragment fragment;
    /**
     * The value login returns; trips(user) later reads the trips stored for this user.
     */
    private int user;

    @Before
    public void setUp() throws Exception {
        // Only login happens here, so each test can set system properties or deny permissions
        // before it calls open.
        user = login();
    }

    @After
    public void tearDown() throws Exception {
        // The location properties are cleared so a position set by one test does not carry over
        // into the next.
        closeProgress();
        System.clearProperty("stub.location.lat");
        System.clearProperty("stub.location.lng");
        // The lifecycle is unwound in order, pause then stop then destroy.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    /** From the launcher, logged in: the main screen opens on the trip tab. */
    private void open() {
        // The launch intent comes from the package manager, as a device launcher would send it, so
        // the path starts at LoginChoiceActivity.
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginChoiceActivity launcher = Robolectric.buildActivity(LoginChoiceActivity.class, launch).setup().get();
        // next(launcher) supplies the intent that the login screen started; MainActivity is built
        // and set up from it.
        host = Robolectric.buildActivity(MainActivity.class, next(launcher)).setup();
        // If several TripFragments were present, the last one in the list would be kept.
        for (androidx.fragment.app.Fragment f : host.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TripFragment) {
                fragment = (TripFragment) f;
            }
        }
        // Opening the main screen must have started OkSocketService as its first started service.
        assertEquals(OkSocketService.class.getName(), shadowOf(host.get().getApplication()).getNextStartedService()
                .getComponent().getClassName());
    }

    private TextView start() {
        // The pick-up field inside the specia_view panel; its length shows whether an address has
        // arrived.
        return fragment.getView().findViewById(R.id.specia_view).findViewById(R.id.start_edit);
    }

    @Test
    public void showsThePositionWithItsAddressAndTheFreeDriversNearbyAndFollowsTheMapCentre() throws Exception {
        StubPlaces.Place street = place("成都市", "步行街");
        // Set before open so that the location reported to the screen is the street's position.
        System.setProperty("stub.location.lat", "" + street.lat);
        System.setProperty("stub.location.lng", "" + street.lng);
        open();
        MapView view = fragment.getView().findViewById(R.id.bmapView);
        BaiduMap map = view.getMap();
        // Waits until one marker is shown for each free driver near the street and an address has
        // filled the pick-up field.
        Ui.waitFor(() -> markers(map).size() == freeNear(street.latLng()).size() && start().length() > 0);

        // The map centres exactly on the reported fix, and the markers' positions match the free
        // drivers within 5000 m.
        assertEquals(street.latLng(), map.getMapStatus().target);
        assertEquals(freeNear(street.latLng()), positions(markers(map)));
        assertEquals("锦江区步行街", start().getText().toString());

        // Dragging the map 300 dp to the left moves the centre east: the pick-up and the drivers follow it.
        long t = android.os.SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP; the finger
        // goes from x 600 to x 300 at a fixed y.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 600, 600, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 2, 300, 600, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, 1, 300, 600, 0));
        LatLng centre = map.getMapStatus().target;
        assertTrue(centre.longitude > street.lng);
        // A one-element array, so the anonymous listener can store its answer in a variable that
        // is effectively final.
        String[] expected = new String[1];
        com.baidu.mapapi.search.geocode.GeoCoder coder = com.baidu.mapapi.search.geocode.GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(com.baidu.mapapi.search.geocode.GeoCodeResult r) {
            }

            @Override
            public void onGetReverseGeoCodeResult(com.baidu.mapapi.search.geocode.ReverseGeoCodeResult r) {
                // The expected text is built the way the pick-up text is checked elsewhere:
                // district plus the first POI region name, or the semantic description when there
                // are no POI regions.
                expected[0] = r.getPoiRegionsInfoList() == null ? r.getSematicDescription()
                        : r.getAddressDetail().district + r.getPoiRegionsInfoList().get(0).regionName;
            }
        });
        coder.reverseGeoCode(new com.baidu.mapapi.search.geocode.ReverseGeoCodeOption().location(centre).radius(500));
        // Passes only when the reverse geocode has answered, the field shows the same text and the
        // markers show the free drivers around the new centre.
        Ui.waitFor(() -> expected[0] != null && expected[0].equals(start().getText().toString())
                && positions(markers(map)).equals(freeNear(centre)));
    }

    @Test
    public void thePickUpIsTheCentreTheMapIsDraggedTo() throws Exception {
        StubPlaces.Place street = place("成都市", "步行街");
        // 0.01 degrees of longitude east of the street, a point the next line checks has no
        // catalogue place within 500 m.
        LatLng away = new LatLng(street.lat, street.lng + 0.01);
        // With no named place within 500 m, the address must take the form that about builds.
        assertTrue(StubPlaces.get().within(away, 500).isEmpty());
        System.setProperty("stub.location.lat", "" + away.latitude);
        System.setProperty("stub.location.lng", "" + away.longitude);
        open();
        MapView view = fragment.getView().findViewById(R.id.bmapView);
        // The first address is the description of the start point itself.
        Ui.waitFor(() -> about(away).equals(start().getText().toString()));

        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 600, 600, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 2, 300, 600, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, 1, 300, 600, 0));
        String there = about(view.getMap().getMapStatus().target);
        // The drag must move the centre far enough for the nearest-place description to change, or
        // the wait below would prove nothing.
        assertTrue(!there.equals(about(away)));
        Ui.waitFor(() -> there.equals(start().getText().toString()));
    }

    /** The stand-in's description of a point with no named place within 500 m. */
    private static String about(LatLng here) {
        StubPlaces.Place near = StubPlaces.get().nearest(here);
        return near.name + "附近" + Math.round(StubPlaces.distance(here, near.latLng())) + "米";
    }

    @Test
    public void theLocateButtonWorksBeforeTheFirstAddressComesBack() throws Exception {
        StubPlaces.Place street = place("成都市", "步行街");
        System.setProperty("stub.location.lat", "" + street.lat);
        System.setProperty("stub.location.lng", "" + street.lng);
        // Without the location permission the screen has no fix of its own; one is then asked for by hand.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        BaiduMap map = ((MapView) fragment.getView().findViewById(R.id.bmapView)).getMap();
        // The test registers the fragment's listener and asks for a fix itself, since the denied
        // permission leaves the screen without one.
        fragment.mLocationClient.registerLocationListener(fragment.myListener);
        fragment.mLocationClient.requestLocation();
        // The fix is taken; its address is still on its way when the locate button is tapped.
        while (!street.latLng().equals(map.getMapStatus().target)) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // Proves the address has not yet arrived at the moment of the tap.
        assertEquals(0, start().length());
        fragment.getView().findViewById(R.id.iv_location).performClick();
        Ui.waitFor(() -> "锦江区步行街".equals(start().getText().toString()));
    }

    @Test
    public void locatesWithTheLocationPermissionWhenTheMicrophoneIsRefused() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        open();
        // The permission request the host made last is answered with one PERMISSION_DENIED result.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        Ui.waitFor(() -> true);
        // Refusing the microphone must not raise the location-permission reminder; a missing
        // dialog also passes.
        assertTrue(dialog() == null || !texts(dialog()).contains(host.get().getString(R.string.reminder_permission_location)));
        // The stand-in's client, started bare by onStart before the answer, sends its fixes from its next start.
        host.pause().stop().start().resume();
        Ui.waitFor(() -> start().length() > 0);
    }

    @Test
    public void picksTheDestinationBySearchAndThePickUpFromHistory() throws Exception {
        open();
        Ui.waitFor(() -> start().length() > 0);
        View panel = fragment.getView().findViewById(R.id.specia_view);

        panel.findViewById(R.id.end_edit).performClick();
        // The address screen was started for a result; it is built here from that intent, since
        // Robolectric does not start it.
        Intent ask = shadowOf(host.get()).peekNextStartedActivityForResult().intent;
        AddressselectionActivity search = addresses(ask);
        RecyclerView list = search.findViewById(R.id.inputlist);
        EditText input = search.findViewById(R.id.input_edittext);
        input.setText("大学");
        // Every place whose name contains "大学" appears, in the listed order and in the form "name
        // city+district".
        Ui.waitFor(() -> rows(list).size() == 4);
        assertEquals(java.util.Arrays.asList("理工大学 成都市成华区", "城南大学 成都市武侯区", "师范大学 成都市锦江区",
                "科技城大学 绵阳市涪城区"), rows(list));
        input.setText("购物中心");
        Ui.waitFor(() -> rows(list).get(0).startsWith("北城购物中心"));
        assertEquals(java.util.Arrays.asList("北城购物中心 成都市金牛区", "南城购物中心 成都市武侯区",
                "中央广场购物中心 成都市青羊区", "城西购物中心 成都市青羊区", "滨江购物中心 成都市锦江区",
                "江北购物中心 重庆市江北区"), rows(list));
        // Index 4 is the fifth row, "滨江购物中心 成都市锦江区".
        tapRow(list, 4);
        Ui.waitFor(() -> search.isFinishing());
        shadowOf(host.get()).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // The end field shows district plus name, without the city.
        assertEquals("锦江区滨江购物中心", ((TextView) panel.findViewById(R.id.end_edit)).getText().toString());
        // Choosing a destination starts the order screen at once, carrying the chosen tip in
        // "Edntip" and proxyType "1" for an order for oneself.
        Intent order = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WaitSpecialTrainTripActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("滨江购物中心", ((Map<?, ?>) order.getSerializableExtra("Edntip")).get("key"));
        assertEquals("1", order.getStringExtra("proxyType"));
        assertEquals("1", order.getStringExtra("type"));

        // The place chosen is the first of the history the next time the address screen opens.
        panel.findViewById(R.id.start_edit).performClick();
        ask = shadowOf(host.get()).peekNextStartedActivityForResult().intent;
        AddressselectionActivity history = addresses(ask);
        RecyclerView rows = history.findViewById(R.id.inputlist);
        Ui.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The place just chosen heads the history list that opens without any search text.
        assertEquals("滨江购物中心 成都市锦江区", rows(rows).get(0));
        tapRow(rows, 0);
        shadowOf(host.get()).receiveResult(ask, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());

        BaiduMap map = ((MapView) fragment.getView().findViewById(R.id.bmapView)).getMap();
        StubPlaces.Place mall = place("成都市", "滨江购物中心");
        // The pick-up field shows city, district and name, unlike the end field above, and the map
        // moves to the place's position.
        assertEquals("成都市锦江区滨江购物中心", start().getText().toString());
        assertEquals(mall.latLng(), map.getMapStatus().target);
    }

    @Test
    public void switchesBetweenSpecialQuickAndCarpoolPanels() {
        open();
        View title = fragment.getView().findViewById(R.id.index_title);
        View train = fragment.getView().findViewById(R.id.train_layout);
        View carpool = fragment.getView().findViewById(R.id.carpoolingcarcleview);
        // tap finds the tab by its text inside index_title; "拼车" hides train_layout and shows the
        // carpool panel.
        tap(title, "拼车");
        assertEquals(View.GONE, train.getVisibility());
        assertEquals(View.VISIBLE, carpool.getVisibility());
        assertTrue(Ui.texts(carpool).contains("航班接机"));
        tap(title, "快车");
        assertEquals(View.VISIBLE, train.getVisibility());
        assertEquals(View.GONE, carpool.getVisibility());
    }

    @Test
    public void opensTheNoticesAndTheRules() {
        open();
        fragment.getView().findViewById(R.id.message_imageview).performClick();
        // Each tap should start exactly one activity, read back with next in that order.
        assertEquals(NoticeMessageActivity.class.getName(), next(host.get()).getComponent().getClassName());
        fragment.getView().findViewById(R.id.user_layout).performClick();
        Intent rules = next(host.get());
        assertEquals(X5WebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("用户行为管理规则", rules.getStringExtra("title"));
        // Only the end of the rules URL is checked.
        assertTrue(rules.getStringExtra("url").endsWith("agreement?id=6"));
    }

    @Test
    public void listsTheTripsInProgressAndReopensThem() throws Exception {
        // Each order is made for this user with distinct places, so the row text shows which trip
        // is which.
        String waiting = order(1, tip("成都市", "东站"), tip("成都市", "南站"));
        String taken = order(1, tip("成都市", "西站"), tip("成都市", "体育中心"));
        String done = order(1, tip("成都市", "西站"), tip("成都市", "东站"));
        driver("accept", taken);
        driver("accept", done);
        driver("start", done);
        driver("end", done);
        // A fourth order is created and cancelled at once through the route API.
        post("line/auth/line/route/cancel", java.util.Collections.singletonMap("childTripNum",
                order(1, tip("成都市", "南站"), tip("成都市", "东站"))));
        // The third stored trip gets orderStatus 2 directly in the store, with no call through the
        // app.
        trips(user).get(2).put("orderStatus", 2);

        open();
        RecyclerView list = fragment.getView().findViewById(R.id.trip_list);
        // Only the waiting and the accepted trips are listed: the ended and the cancelled trips
        // are left out.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(java.util.Arrays.asList("成华区东站-武侯区南站", "青羊区西站-锦江区体育中心"), rows(list));
        // A trip not yet accepted reopens the waiting screen; an accepted one opens TripActivity,
        // both with the trip's childTripNum.
        tapRow(list, 0);
        Intent wait = next(host.get());
        assertEquals(WaitSpecialTrainTripActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(waiting, wait.getStringExtra("childTripNum"));
        tapRow(list, 1);
        Intent trip = next(host.get());
        assertEquals(TripActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(taken, trip.getStringExtra("childTripNum"));
    }

    @Test
    public void aFailedReloadEmptiesTheShownTrips() throws Exception {
        order(1, tip("成都市", "东站"), tip("成都市", "南站"));
        open();
        RecyclerView list = fragment.getView().findViewById(R.id.trip_list);
        // Waits for both the adapter row and the drawn child, so the later drop to zero children
        // is a real change.
        Ui.waitFor(() -> rows(list).size() == 1);
        Ui.waitFor(() -> list.getChildCount() == 1);
        // While the block runs, the doing-trips route fails with ApiError 500; the route is not
        // replaced outside it.
        Ui.withRoute("GET", "line/auth/line/pull/doing", doing -> req -> {
            throw new com.ixleria.stub.ApiError(500, "服务繁忙");
        }, () -> {
            // Pausing and resuming the host reloads the list; the error's message is toasted and
            // the shown rows are cleared.
            host.pause().resume();
            Ui.waitFor(() -> "服务繁忙".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            Ui.waitFor(() -> list.getChildCount() == 0);
        });
    }

    @Test
    public void ordersForSomeoneElse() throws Exception {
        open();
        Ui.waitFor(() -> start().length() > 0);
        View panel = fragment.getView().findViewById(R.id.specia_view);
        // Ordering for someone else first shows a dialog, which must be confirmed before
        // RiderActivity is started for a result.
        tap(panel, "为他人叫车");
        tap(dialog().getWindow().getDecorView(), "确定");
        Intent ask = shadowOf(host.get()).peekNextStartedActivityForResult().intent;
        assertEquals(RiderActivity.class.getName(), ask.getComponent().getClassName());
        RiderActivity rider = Robolectric.buildActivity(RiderActivity.class, ask).setup().get();
        ((EditText) rider.findViewById(R.id.name)).setText("赵小明");
        ((EditText) rider.findViewById(R.id.phone)).setText("13912345678");
        rider.findViewById(R.id.btn_confirm).performClick();
        // The rider's name returned by RiderActivity is then shown on the panel.
        shadowOf(host.get()).receiveResult(ask, shadowOf(rider).getResultCode(), shadowOf(rider).getResultIntent());
        assertTrue(Ui.texts(panel).contains("赵小明"));

        panel.findViewById(R.id.end_edit).performClick();
        ask = shadowOf(host.get()).peekNextStartedActivityForResult().intent;
        AddressselectionActivity search = addresses(ask);
        ((EditText) search.findViewById(R.id.input_edittext)).setText("东站");
        RecyclerView list = search.findViewById(R.id.inputlist);
        Ui.waitFor(() -> rows(list).size() == 1);
        tapRow(list, 0);
        shadowOf(host.get()).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent order = next(host.get());
        // proxyType is "2" here, against "1" when the user orders for themselves.
        assertEquals("2", order.getStringExtra("proxyType"));

        ActivityController<WaitSpecialTrainTripActivity> wait = Robolectric.buildActivity(
                WaitSpecialTrainTripActivity.class, order).setup();
        // Waits for the order screen to load before its call button is tapped.
        Ui.waitFor(() -> Ui.texts(wait.get()).contains("专车出行"));
        wait.get().findViewById(R.id.call).performClick();
        Ui.waitFor(() -> trips(user).size() == 1);
        Map<String, Object> trip = trips(user).get(0);
        // The stored trip keeps the rider's name and phone, and its proxyType as the number 2.
        assertEquals(2, trip.get("proxyType"));
        assertEquals("赵小明", trip.get("proxyName"));
        assertEquals("13912345678", trip.get("proxyMobile"));
        assertEquals("成华区东站", trip.get("endLocal"));
        // This activity is built by the test, so the test closes progress and destroys it itself;
        // tearDown destroys only the host.
        closeProgress();
        wait.destroy();
    }

    @Test
    public void callsAnAirportPickUpByFlightNumber() throws Exception {
        open();
        View carpool = fragment.getView().findViewById(R.id.carpoolingcarcleview);
        tap(fragment.getView().findViewById(R.id.index_title), "拼车");
        tap(carpool, "航班接机");
        tap(carpool, "下一步");
        // pickTomorrow sets the date and hour 0, minute 0 in the dialog and returns the day text
        // that callDate is checked against at the end.
        String day = pickTomorrow(dialog(), 0, 0);
        tap(dialog().getWindow().getDecorView(), "确定");
        android.widget.EditText number = dialog().findViewById(R.id.train_number_edit);
        assertTrue(texts(dialog()).contains("航班号"));
        number.setText("3U8888");
        tap(dialog().getWindow().getDecorView(), "下一步");
        Ui.waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent flight = next(host.get());
        assertEquals(FlightSpeciatrinwaiterActivity.class.getName(), flight.getComponent().getClassName());

        ActivityController<FlightSpeciatrinwaiterActivity> c = Robolectric.buildActivity(
                FlightSpeciatrinwaiterActivity.class, flight).setup();
        FlightSpeciatrinwaiterActivity pickUp = c.get();
        assertTrue(Ui.texts(pickUp).containsAll(java.util.Arrays.asList("航班接机", "3U8888", "成都东郊T2航站楼",
                "预计到达时间： 08:30")));
        tap(pickUp.findViewById(R.id.number_layout), "1人");
        pickUp.findViewById(R.id.confirm).performClick();
        pickUp.findViewById(R.id.call).performClick();
        // Calling before a destination is chosen only shows this toast.
        assertEquals("请选择目的地", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        pickUp.findViewById(R.id.end_edit).performClick();
        Intent ask = shadowOf(pickUp).peekNextStartedActivityForResult().intent;
        AddressselectionActivity search = addresses(ask);
        ((EditText) search.findViewById(R.id.input_edittext)).setText("滨江购物中心");
        RecyclerView list = search.findViewById(R.id.inputlist);
        Ui.waitFor(() -> rows(list).size() == 1);
        tapRow(list, 0);
        shadowOf(pickUp).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        pickUp.findViewById(R.id.call).performClick();
        StubPlaces.Place airport = place("成都市", "东郊机场");
        java.util.HashMap<String, String> from = new java.util.HashMap<>();
        from.put("lat", "" + airport.lat);
        from.put("lng", "" + airport.lng);
        // The expected price: changeF2Y of fare from the airport's position to the mall with the
        // arguments 500, 120 and 1, followed by "元".
        String price = AmountUtils.changeF2Y(fare(from, tip("成都市", "滨江购物中心"), 500, 120, 1)) + "元";
        Ui.waitFor(() -> Ui.texts(pickUp).contains(price));
        pickUp.findViewById(R.id.join_bar).performClick();
        Ui.waitFor(pickUp::isFinishing);

        // Joining finishes the screen and starts a chat whose account is the stored seat's
        // groupId.
        Intent chat = shadowOf(pickUp).getNextStartedActivity();
        Map<String, Object> seat = trips(user).get(0);
        assertEquals(seat.get("groupId"), chat.getStringExtra("account"));
        assertEquals("3U8888", seat.get("stageNo"));
        assertEquals("2", seat.get("stageType"));
        // callDate is the chosen day with the flight's arrival time 08:30, which the screen showed
        // before the seat was booked.
        assertEquals(day + " 08:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(seat.get("callDate")));
        closeProgress();
        c.destroy();
    }

    @Test
    public void picksUpAtTheStationOfATrain() throws Exception {
        open();
        View carpool = fragment.getView().findViewById(R.id.carpoolingcarcleview);
        tap(fragment.getView().findViewById(R.id.index_title), "拼车");
        tap(carpool, "高铁/火车站接站");
        tap(carpool, "下一步");
        // The carpool panel hides once the train number dialog is shown.
        assertEquals(View.GONE, carpool.getVisibility());
        assertTrue(texts(dialog()).contains("高铁车次"));
        ((EditText) dialog().findViewById(R.id.train_number_edit)).setText("D5101");
        tap(dialog().getWindow().getDecorView(), "下一步");
        Ui.waitFor(() -> texts(dialog()).contains("选择到站点"));
        java.util.List<com.bigkoo.pickerview.view.WheelView> wheels = new java.util.ArrayList<>();
        android.view.ViewGroup panel = (android.view.ViewGroup) dialog().getWindow().getDecorView();
        com.bigkoo.pickerview.view.WheelView wheel = find(panel);
        assertEquals(java.util.Arrays.asList("绵阳市中心火车站", "成都市中心火车站", "成都市南站"),
                java.util.Arrays.asList(wheel.getDisplayedValues()));
        // Index 2 on the wheel is "成都市南站", which becomes the addressname of the pick-up screen.
        wheel.setCurrentItem(2);
        tap(dialog().getWindow().getDecorView(), "确定");

        Intent train = next(host.get());
        assertEquals("成都市南站", train.getStringExtra("addressname"));
        assertEquals("D5101", train.getStringExtra("tranNumber"));
        ActivityController<FlightSpeciatrinwaiterActivity> c = Robolectric.buildActivity(
                FlightSpeciatrinwaiterActivity.class, train).setup();
        assertTrue(Ui.texts(c.get()).containsAll(java.util.Arrays.asList("高铁接站", "成都市南站", "D5101")));
        // Picks tomorrow at 18:05 in the pick-up screen's own dialog; the returned text must then
        // show on that screen.
        String when = pickTomorrow(dialog(c.get()), 18, 5);
        tap(dialog(c.get()).getWindow().getDecorView(), "确定");
        assertTrue(Ui.texts(c.get()).contains(when));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.number_layout).getVisibility());
        c.destroy();
    }

    @Test
    public void aSecondTrainOffersOnlyItsOwnStations() throws Exception {
        open();
        View carpool = fragment.getView().findViewById(R.id.carpoolingcarcleview);
        tap(fragment.getView().findViewById(R.id.index_title), "拼车");
        tap(carpool, "高铁/火车站接站");
        tap(carpool, "下一步");
        ((EditText) dialog().findViewById(R.id.train_number_edit)).setText("D5101");
        tap(dialog().getWindow().getDecorView(), "下一步");
        Ui.waitFor(() -> texts(dialog()).contains("选择到站点"));
        // Cancelling the station wheel returns to the train number dialog, so a second train
        // number can be entered.
        tap(dialog().getWindow().getDecorView(), "取消");
        Ui.waitFor(() -> dialog() != null && dialog().findViewById(R.id.train_number_edit) != null);
        ((EditText) dialog().findViewById(R.id.train_number_edit)).setText("G8501");
        tap(dialog().getWindow().getDecorView(), "下一步");
        Ui.waitFor(() -> texts(dialog()).contains("选择到站点"));
        // Only the second train's two stations are offered, none from D5101.
        assertEquals(java.util.Arrays.asList("重庆市北站", "成都市东站"),
                java.util.Arrays.asList(find(dialog().getWindow().getDecorView()).getDisplayedValues()));
    }

    /**
     * A depth-first search in child order that returns the first WheelView found, or null if the
     * tree holds none.
     */
    private static com.bigkoo.pickerview.view.WheelView find(View v) {
        if (v instanceof com.bigkoo.pickerview.view.WheelView) {
            return (com.bigkoo.pickerview.view.WheelView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                com.bigkoo.pickerview.view.WheelView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first catalogue place with both the city and the name; an unknown name fails the
     * test with that name as its message.
     */
    private static StubPlaces.Place place(String city, String name) {
        for (StubPlaces.Place p : StubPlaces.get().all()) {
            if (p.city.equals(city) && p.name.equals(name)) {
                return p;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The positions of the drivers that are not busy and lie within 5000 m of here, as a set, so
     * the order of markers does not matter.
     */
    private static java.util.Set<LatLng> freeNear(LatLng here) {
        java.util.Set<LatLng> near = new java.util.HashSet<>();
        // Iterates over a copy of the drivers table, so changes made to the table during the loop
        // do not touch it.
        for (Map<String, Object> d : new ArrayList<>(StubServer.get().store().table("drivers"))) {
            LatLng p = new LatLng((Double) d.get("latitude"), (Double) d.get("longitude"));
            // A driver with no busy value counts as free; one exactly 5000 m away is still
            // included.
            if (!Boolean.TRUE.equals(d.get("busy")) && StubPlaces.distance(here, p) <= 5000) {
                near.add(p);
            }
        }
        return near;
    }

    /**
     * Markers at the same position collapse to one entry in the set.
     */
    private static java.util.Set<LatLng> positions(List<Marker> markers) {
        java.util.Set<LatLng> out = new java.util.HashSet<>();
        for (Marker m : markers) {
            out.add(m.getPosition());
        }
        return out;
    }

    /**
     * Keeps only the Marker overlays that overlays returns, in the order it returns them.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        // Any exception from overlays fails the test as an AssertionError with that cause, so
        // markers declares none.
        try {
            for (Overlay o : overlays(map)) {
                if (o instanceof Marker) {
                    out.add((Marker) o);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
