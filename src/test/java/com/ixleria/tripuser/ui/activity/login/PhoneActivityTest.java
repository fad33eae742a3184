package com.ixleria.tripuser.ui.activity.login;

import static com.ixleria.tripuser.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

    @Before
    public void server() {
        store();
    }

    static String code(String phone) {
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

    @Test
    public void phoneLoginAsksForACodeAndOpensTheCodeScreen() {
        LoginChoiceActivity choice = open(LoginChoiceActivity.class);
        tap(choice, R.id.btn_phone_login);
        PhoneActivity phone = (PhoneActivity) follow(next(choice));
        String number = mobile();

        type(phone, R.id.edit_phone, number);
        tap(phone, R.id.btn_next);

        Intent codeScreen = next(phone);
        assertEquals("com.ixleria.tripuser.ui.activity.login.VerCodeActivity", codeScreen.getComponent().getClassName());
        assertEquals(number, codeScreen.getStringExtra(PhoneActivity.TAG));
        assertTrue(code(number).matches("\\d{6}"));
    }

    @Test
    public void anEmptyOrMalformedNumberGetsNoCode() {
        PhoneActivity phone = open(PhoneActivity.class);
        tap(phone, R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(phone, R.id.edit_phone, "1390000");
        tap(phone, R.id.btn_next);
        waitForToast("手机号格式不正确");
        Ui.waitFor(() -> true);
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertNull(code("1390000"));
    }
}
