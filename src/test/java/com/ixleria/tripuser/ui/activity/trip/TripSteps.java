package com.ixleria.tripuser.ui.activity.trip;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test set-up for the trip screens: a signed-in passenger, a car called on the stub server, the stub driver's moves.
 */
public final class TripSteps {
    /** 中心火车站 to 东站 in the map stand-in's place list. */
    public static final double START_LAT = 30.69650;
    public static final double START_LNG = 104.08050;
    public static final double END_LAT = 30.63580;
    public static final double END_LNG = 104.14680;

    private TripSteps() {
    }

    /** A new user on the stub server, signed in on the device (token and user id stored as login stores them). */
    public static Map<String, Object> signIn(String mobile) throws Exception {
        StubServer server = StubServer.start();
        Map<String, Object> user = server.store().newUser();
        user.put("mobile", mobile);
        user.put("nickName", "乘客" + mobile.substring(7));
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.setParam(context, "token", server.store().issueToken((Integer) user.get("id")));
        SPUtils.setParam(context, "userid", user.get("id"));
        return user;
    }

    /** Calls a car of that type from 中心火车站 to 东站 for the signed-in user; answers the trip's record. */
    public static Map<String, Object> callCar(int type) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", "" + type);
        body.put("proxyType", "1");
        body.put("callType", "1");
        body.put("peopleNumber", "1");
        body.put("startLatitude", "" + START_LAT);
        body.put("startLongitude", "" + START_LNG);
        body.put("endLatitude", "" + END_LAT);
        body.put("endLongitude", "" + END_LNG);
        body.put("startPointName", "金牛区中心火车站");
        body.put("endPointName", "成华区东站");
        Map<String, Object> r = post("line/auth/user/line/create/line", body);
        return trip((String) r.get("childTripNum"));
    }

    /** The stub driver's action (accept, arrive, start, end, cancel, move) on the trip, with "key", value pairs. */
    public static void driver(String action, Map<String, Object> trip, Object... keyValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("childTripNum", trip.get("childTripNum"));
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        post("stub/driver/" + action, body);
    }

    /** The driver who took the trip. */
    public static Map<String, Object> driverOf(Map<String, Object> trip) {
        for (Map<String, Object> d : StubServer.get().store().table("drivers")) {
            if (d.get("id").equals(trip.get("motormanId"))) {
                return d;
            }
        }
        throw new AssertionError("no driver for " + trip);
    }

    /** The driver's line on the trip screen: "name N单", and the rating "x.x分". */
    public static String driverLine(Map<String, Object> trip) {
        Map<String, Object> d = driverOf(trip);
        return d.get("nickName") + " " + d.get("orderNum") + "单";
    }

    public static String score(Map<String, Object> trip) {
        return String.format("%.1f分", ((Number) driverOf(trip).get("scoreValue")).intValue() / 100.0);
    }

    /** Ends what the trip still holds the driver for (the stub drivers are few and shared by the tests). */
    public static void release(Map<String, Object> trip) throws Exception {
        int status = (Integer) trip.get("tripStatus");
        if (status >= 20 && status < 40) {
            driver("cancel", trip);
        } else if (status == 40) {
            driver("end", trip);
        }
    }

    public static Map<String, Object> trip(String childTripNum) {
        for (Map<String, Object> t : StubServer.get().store().table("trips")) {
            if (t.get("childTripNum").equals(childTripNum)) {
                return t;
            }
        }
        throw new AssertionError("no trip " + childTripNum);
    }

    /** Taps the view of that id in the dialog shown last. */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
        Ui.waitFor(() -> true);
    }

    /** Posts a JSON body to the stub server as the signed-in user; answers the envelope's result. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String path, Map<String, Object> body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.tripuser.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", (String) SPUtils.getParam(RuntimeEnvironment.getApplication(), "token", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            Map<String, Object> envelope = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            assertEquals(path + ": " + envelope.get("errorMsg"), 0.0, envelope.get("errorCode"));
            return (Map<String, Object>) envelope.get("result");
        }
    }
}
