/*
 * Covers SMS-code login: each login goes from the phone screen to the code screen and on to the
 * main screen. The stub server's token table shows which account was used. The first test logs in
 * with two numbers and then with the first again, to check that an account is created only once
 * per number. The second checks that a wrong code is refused and that a resent code works.
 */
package com.ixleria.tripuser.ui.activity.login;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VerCodeActivityTest {

    /** Logs in from the launcher; the main screen opens on a new task; returns the user the server logged in. */
    private static Map<String, Object> logInAs(String number) {
        Intent main = logIn(number);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal exactly these two, so the main screen starts a fresh task with
        // nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        // The token the app saved is looked up in the stub's token table to get a user id, and
        // that id gives the user record.
        return store().user(store().tokens.get(token()));
    }

    @Test
    public void smsCodeLoginCreatesTheAccountOnceAndOpensTheMainScreen() {
        String first = mobile();
        String second = mobile();

        Map<String, Object> a = logInAs(first);
        Map<String, Object> b = logInAs(second);
        Map<String, Object> again = logInAs(first);

        assertEquals(first, a.get("mobile"));
        // A newly created account comes back with isSetting 0.
        assertEquals(0, a.get("isSetting"));
        assertEquals(second, b.get("mobile"));
        assertNotEquals(a.get("id"), b.get("id"));
        // Logging in with the first number again returns the same id, so no second account was
        // made.
        assertEquals(a.get("id"), again.get("id"));
    }

    @Test
    public void aWrongCodeIsRefusedAndResendingGivesANewOne() {
        String number = mobile();
        PhoneActivity phone = open(PhoneActivity.class);
        type(phone, R.id.edit_phone, number);
        tap(phone, R.id.btn_next);
        VerCodeActivity code = (VerCodeActivity) follow(next(phone));
        // The code screen names the number the code was sent to.
        assertTrue(Ui.texts(code).contains("验证码已发送到 " + number));
        String sent = smsCode(number);
        String wrong = sent.equals("000000") ? "000001" : "000000";

        type(code, R.id.edit_code, wrong);

        waitForToast("验证码错误");
        assertNull(shadowOf(code).getNextStartedActivity());
        // The saved token is still empty, so the wrong code logged nobody in.
        assertEquals("", token());

        // Advances the main looper's clock by 60 seconds before tapping resend, so any wait the
        // screen runs on that looper has passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        tap(code, R.id.text_sendsms);
        waitForToast("获取验证码成功");
        type(code, R.id.edit_code, smsCode(number));
        assertEquals(MainActivity.class.getName(), next(code).getComponent().getClassName());
    }
}
