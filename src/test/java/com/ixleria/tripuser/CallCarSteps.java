package com.ixleria.tripuser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.stub.StubPlaces;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps the tests of calling a car share: a logged-in user, the stub server's records and driver, what the screens show. */
public final class CallCarSteps {

    private CallCarSteps() {
    }

    /** A new user of the stub server, logged in on the device (token stored as the login does); returns its id. */
    public static int login() throws Exception {
        closeProgress();
        StubServer s = StubServer.start();
        Map<String, Object> u = s.store().newUser();
        int id = (Integer) u.get("id");
        u.put("mobile", String.valueOf(13800000000L + id));
        u.put("nickName", "乘客" + id);
        u.put("isSetting", 1);
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setParam(app, "token", s.store().issueToken(id));
        SPUtils.setParam(app, "userid", id);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        return id;
    }

    /** Closes the app's shared progress dialog, which may still hold a window of an earlier test's activity. */
    public static void closeProgress() throws Exception {
        Field f = com.ixleria.tripuser.utils.DialogUtil.class.getDeclaredField("progressDialog");
        f.setAccessible(true);
        try {
            com.ixleria.tripuser.utils.DialogUtil.dismissDialog();
        } catch (RuntimeException e) {
            f.set(null, null);
        }
    }

    /** The address screen the intent asks for, once its history has loaded (typing starts a search then). */
    public static com.ixleria.tripuser.ui.activity.index.AddressselectionActivity addresses(Intent ask) {
        com.ixleria.tripuser.ui.activity.index.AddressselectionActivity a = Robolectric.buildActivity(
                com.ixleria.tripuser.ui.activity.index.AddressselectionActivity.class, ask).setup().get();
        Ui.waitFor(() -> !com.ixleria.tripuser.utils.DialogUtil.isShowing());
        return a;
    }

    /** The live link, as the home screen starts it. */
    public static ServiceController<OkSocketService> socket() {
        return Robolectric.buildService(OkSocketService.class).create().startCommand(0, 1);
    }

    /** POST http://api.tripuser.example/{path} as the logged-in user (or as the stub driver); returns the envelope. */
    public static Map<String, Object> post(String path, Map<String, ?> body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.tripuser.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", (String) SPUtils.getParam(RuntimeEnvironment.getApplication(), "token", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        }
    }

    public static Map<String, Object> driver(String action, String childTripNum) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("childTripNum", childTripNum);
        return post("stub/driver/" + action, body);
    }

    /** Calls a car from one place to another as the logged-in user; returns the trip number. */
    public static String order(int type, Map<String, String> from, Map<String, String> to) throws Exception {
        Map<String, Object> b = new HashMap<>();
        b.put("type", "" + type);
        b.put("proxyType", "1");
        b.put("callType", "1");
        b.put("peopleNumber", "1");
        b.put("startLatitude", from.get("lat"));
        b.put("startLongitude", from.get("lng"));
        b.put("endLatitude", to.get("lat"));
        b.put("endLongitude", to.get("lng"));
        b.put("startPointName", from.get("dis") + from.get("key"));
        b.put("endPointName", to.get("dis") + to.get("key"));
        @SuppressWarnings("unchecked")
        Map<String, Object> r = (Map<String, Object>) post("line/auth/user/line/create/line", b).get("result");
        return (String) r.get("childTripNum");
    }

    /** The user's trips on the stub server, oldest first. */
    public static List<Map<String, Object>> trips(int userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : new ArrayList<>(StubServer.get().store().table("trips"))) {
            if (Integer.valueOf(userId).equals(t.get("userId"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** The address map the address screen hands on for a place of the map stand-in. */
    public static HashMap<String, String> tip(String city, String name) {
        for (StubPlaces.Place p : StubPlaces.get().all()) {
            if (p.name.equals(name) && p.city.equals(city)) {
                HashMap<String, String> m = new HashMap<>();
                m.put("key", p.name);
                m.put("dis", p.district);
                m.put("city", p.city);
                m.put("lat", "" + p.lat);
                m.put("lng", "" + p.lng);
                return m;
            }
        }
        throw new AssertionError("no place " + name);
    }

    /** Fare in fen as the stub server computes it: road distance = straight distance x 1.3. */
    public static long fare(Map<String, String> from, Map<String, String> to, long base, long perKm, int people) {
        double km = StubPlaces.distance(Double.parseDouble(from.get("lat")), Double.parseDouble(from.get("lng")),
                Double.parseDouble(to.get("lat")), Double.parseDouble(to.get("lng"))) * 1.3 / 1000;
        return Math.round((base + perKm * km) * people);
    }

    /** The dialog shown last that is still showing (null when none is). */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The dialog of that activity shown last that is still showing. */
    public static Dialog dialog(android.app.Activity owner) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context c = shown.get(i).getContext();
            while (c instanceof android.content.ContextWrapper && c != owner) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (shown.get(i).isShowing() && c == owner) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static List<String> texts(Dialog d) {
        return Ui.texts(d.getWindow().getDecorView());
    }

    /** The first shown view under root whose text is exactly the given one. */
    public static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
                return root;
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    View v = withText(((ViewGroup) root).getChildAt(i), text);
                    if (v != null) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest clickable view holding it takes the tap. */
    public static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + Ui.texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Lays out a list and taps its row at the position. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", Ui.texts(list.findViewHolderForAdapterPosition(i).itemView)));
        }
        return out;
    }

    /** The overlays on a map of the stand-in (it draws none, so they are read from it). */
    @SuppressWarnings("unchecked")
    public static List<Overlay> overlays(BaiduMap map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        return new ArrayList<>((List<Overlay>) f.get(map));
    }

    /**
     * Turns the time picker's wheels in the dialog to tomorrow at hh:mm (shown fields only); returns that time as
     * "yyyy-MM-dd HH:mm".
     */
    public static String pickTomorrow(Dialog d, int hour, int minute) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, minute);
        List<com.bigkoo.pickerview.view.WheelView> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), wheels);
        // Wheels in field order; a month/day picker has two, a month/day/hour/minute picker four.
        int[] values = {c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH) - 1,
                hour, minute};
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setCurrentItem(values[i]);
        }
        return new java.text.SimpleDateFormat(wheels.size() > 2 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(c.getTime());
    }

    private static void collect(View v, List<com.bigkoo.pickerview.view.WheelView> out) {
        if (v instanceof com.bigkoo.pickerview.view.WheelView) {
            out.add((com.bigkoo.pickerview.view.WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
