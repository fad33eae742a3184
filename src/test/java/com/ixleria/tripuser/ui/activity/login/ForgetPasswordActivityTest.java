/*
 * Follows the forgotten-password path from account security. The screen titled "重置密码" takes a
 * mobile number, asks the stub server for a code, and opens RetrievePasswordsmsActivity with that
 * number under ForgetPasswordActivity.TAG.
 */
package com.ixleria.tripuser.ui.activity.login;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.my.setting.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void forgottenPasswordFromAccountSecurityAsksForACodeAndOpensTheResetCodeScreen() {
        signIn("重置");
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        tap(security, R.id.setting_login);
        ForgetPasswordActivity forget = (ForgetPasswordActivity) follow(next(security));
        assertTrue(Ui.texts(forget).contains("重置密码"));
        String number = mobile();

        type(forget, R.id.edit_phone, number);
        tap(forget, R.id.btn_next);

        Intent codeScreen = next(forget);
        assertEquals(RetrievePasswordsmsActivity.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals(number, codeScreen.getStringExtra(ForgetPasswordActivity.TAG));
        // The stub server recorded a six-digit SMS code for that number.
        assertTrue(smsCode(number).matches("\\d{6}"));
    }
}
