package com.ixleria.tripuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.stub.Store;
import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** What the tests do as a user: sign in, tap, read what opened next. */
public final class UserSteps {
    private static final Random RANDOM = new Random();

    private UserSteps() {
    }

    public static Store store() {
        try {
            return StubServer.start().store();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A mobile number no other test uses. */
    public static String mobile() {
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /** A passenger with a set-up profile, signed in on this device (token stored as the app stores it). */
    public static Map<String, Object> signIn(String nickName) {
        Store store = store();
        Map<String, Object> u = store.newUser();
        u.put("mobile", mobile());
        u.put("nickName", nickName);
        u.put("isSetting", 1);
        u.put("isVerified", 0);
        SPUtils.setParam(app(), "token", store.issueToken((Integer) u.get("id")));
        return u;
    }

    /** The code the server last sent to the phone by SMS, or null. */
    public static String smsCode(String phone) {
        List<Map<String, Object>> sms = store().table("sms");
        synchronized (sms) {
            for (Map<String, Object> r : sms) {
                if (phone.equals(r.get("mobile"))) {
                    return (String) r.get("code");
                }
            }
        }
        return null;
    }

    /** Logged out, from the launcher through the phone and code screens; returns what the code screen opens. */
    public static Intent logIn(String phone) {
        SPUtils.setParam(app(), "token", "");
        LoginChoiceActivity choice = open(LoginChoiceActivity.class);
        tap(choice, R.id.btn_phone_login);
        Activity number = follow(next(choice));
        type(number, R.id.edit_phone, phone);
        tap(number, R.id.btn_next);
        Activity code = follow(next(number));
        type(code, R.id.edit_code, smsCode(phone));
        return next(code);
    }

    public static String token() {
        return (String) SPUtils.getParam(app(), "token", "");
    }

    /** Starts the activity (and the stub server first, so every request of the app reaches it). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        store();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    /** Opens the activity the intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the shown text (e.g. a toolbar button). */
    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + Ui.texts(root));
        }
        v.performClick();
    }

    /** The first view of the type under root (breadth first). */
    public static <V extends View> V find(View root, Class<V> type) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View v = views.poll();
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The next activity the screen starts, waiting for the server's answers. */
    public static Intent next(Activity a) {
        Intent[] got = new Intent[1];
        Ui.waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    public static void waitForToast(String text) {
        Ui.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
