package com.ixleria.tripuser.ui.activity.friend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.stub.Store;
import com.ixleria.stub.TeamApi;
import com.ixleria.tripuser.UserSteps;
import com.lzy.okgo.OkGo;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.utils.SPUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

/** Users on the stub server and taps on screen, for the circle, friends and team chat tests. */
public final class SocialSteps {
    private static final Map<Integer, String> TOKENS = new HashMap<>();

    private SocialSteps() {
    }

    public static Store store() {
        return UserSteps.store();
    }

    /** A new user with that nickname on the stub server; returns its id. */
    public static int user(String nick) {
        Map<String, Object> u = store().newUser();
        int id = (Integer) u.get("id");
        u.put("nickName", nick);
        u.put("mobile", "139" + String.format("%08d", id));
        TOKENS.put(id, store().issueToken(id));
        return id;
    }

    /** Makes the user the one logged in on the device. */
    public static void signIn(int id) {
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "token", TOKENS.get(id));
        SPUtils.setParam(RuntimeEnvironment.getApplication(), "userid", id);
    }

    public static String token(int id) {
        return TOKENS.get(id);
    }

    /** A small picture kept by the stub server; returns its URL. */
    public static String photo() {
        return store().saveFile(Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGN4amkKRwzEcQAyMhUxCReApQAAAABJRU5ErkJggg=="), "p.png");
    }

    /** Records on the server that one user follows another. */
    public static void follows(int userId, int byUserId) {
        Map<String, Object> f = new HashMap<>();
        f.put("userId", userId);
        f.put("byUserId", byUserId);
        store().table("follows").add(f);
    }

    /** Logs the user in to the IM server (as the main screen does) and waits until it answers. */
    public static void imLogin(int id) {
        NimUIKit.login(new LoginInfo("p" + id, TOKENS.get(id)), null);
        Ui.waitFor(() -> NimUIKit.getLoginInfo() != null && NimUIKit.getLoginInfo().getAccount().equals("p" + id));
    }

    /** Waits until every request the app sent has been answered and its answer handled. */
    public static void settle() {
        Ui.waitFor(() -> OkGo.client().dispatcher().runningCallsCount() == 0);
        Ui.waitFor(() -> true);
    }

    /** Types into the chat's input and taps send. */
    public static void say(Activity chat, String text) {
        List<View> all = new ArrayList<>();
        all.add(chat.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            } else if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        UserSteps.tap(chat, "发送");
    }

    /** A carpool circle on the route (a scene no JOINBAR test uses), as JOINBAR makes it, that the users join in turn. */
    public static Map<String, Object> circle(String route, int... users) {
        Map<String, Object> trip = new HashMap<>();
        trip.put("startLocal", "西溪湿地");
        trip.put("endLocal", route);
        trip.put("stageType", "9");
        trip.put("callDate", System.currentTimeMillis());
        Map<String, Object> c = null;
        for (int u : users) {
            c = TeamApi.join(store(), u, trip);
        }
        return c;
    }

    /** The user's entry in the circle's members, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> member(Map<String, Object> circle, int userId) {
        for (Map<String, Object> m : (List<Map<String, Object>>) circle.get("members")) {
            if (m.get("userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** Taps the text in the dialog on top. */
    public static void tapInDialog(String text) {
        TextView v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
    }

    /** A post of the user, as the server keeps it. */
    public static Map<String, Object> post(int userId, String content, List<String> images) {
        Map<String, Object> p = new HashMap<>();
        p.put("id", 100_000 + store().table("posts").size());
        p.put("userId", userId);
        p.put("userType", 1);
        p.put("location", "西湖");
        p.put("clockContent", content);
        p.put("clockImgList", images);
        p.put("createTime", System.currentTimeMillis());
        p.put("likes", new ArrayList<Integer>());
        store().table("posts").add(p);
        return p;
    }

    /** The shown view whose text is exactly that, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    /** Runs the steps while the server holds its answers on the route until the gate lets them go. */
    public static void withHeldAnswers(String method, String path, Consumer<Semaphore> steps) {
        Semaphore gate = new Semaphore(0);
        try {
            Ui.withRoute(method, path, real -> r -> {
                gate.acquireUninterruptibly();
                return real.handle(r);
            }, () -> steps.accept(gate));
        } finally {
            gate.release(100);
        }
    }
}
