/*
 * Drives the phone-number login screens under Robolectric and checks both what the screen opens
 * and what the stub server recorded. The first test goes from the login choice to the code screen
 * and reads back the six-digit code the stub issued for the number. The second checks that an
 * empty or short number stops at a toast, starts nothing and leaves no code stored.
 */
package com.ixleria.tripuser.ui.activity.login;

import static com.ixleria.tripuser.UserSteps.*;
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


@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

    @Before
    public void server() {
        // Calls store() before each test; the tests later read issued codes back through smsCode.
        store();
    }

    @Test
    public void phoneLoginAsksForACodeAndOpensTheCodeScreen() {
        LoginChoiceActivity choice = open(LoginChoiceActivity.class);
        tap(choice, R.id.btn_phone_login);
        PhoneActivity phone = (PhoneActivity) follow(next(choice));
        assertTrue(Ui.texts(phone).contains("输入手机号"));
        String number = mobile();

        type(phone, R.id.edit_phone, number);
        tap(phone, R.id.btn_next);

        Intent codeScreen = next(phone);
        assertEquals(VerCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        // The typed number reaches the code screen as an extra keyed by PhoneActivity.TAG.
        assertEquals(number, codeScreen.getStringExtra(PhoneActivity.TAG));
        assertTrue(smsCode(number).matches("\\d{6}"));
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
        // smsCode returns null when the stub holds no code for a number, so this shows no code was
        // issued for the seven-digit input.
        assertNull(smsCode("1390000"));
    }
}
