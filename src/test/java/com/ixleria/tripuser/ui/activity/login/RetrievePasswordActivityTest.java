/*
 * Walks the forgot-password flow against the stub server, from the phone screen through the SMS
 * code screen to the new-password form. resetForm reaches that form using the code the stub
 * issued. The tests then check three things: a valid pair of passwords changes the stored password
 * and logs the user in; a short or mismatched pair is refused and changes nothing; a wrong code
 * keeps the user on the code screen.
 */
package com.ixleria.tripuser.ui.activity.login;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {

    /** Forgot-password screens up to the new-password form, with the code the SMS brought. */
    private static RetrievePasswordActivity resetForm(String number) {
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.edit_phone, number);
        tap(forget, R.id.btn_next);
        RetrievePasswordsmsActivity code = (RetrievePasswordsmsActivity) follow(next(forget));
        // No button is tapped here: the test expects that entering the code alone moves on to the
        // form.
        type(code, R.id.edit_code, smsCode(number));
        return (RetrievePasswordActivity) follow(next(code));
    }

    @Test
    public void aNewPasswordIsSetAndLogsMeIn() {
        Map<String, Object> me = signIn("改密");
        // The saved token is cleared first, so the token checked at the end can only come from the
        // reset.
        SPUtils.setParam(app(), "token", "");
        RetrievePasswordActivity form = resetForm((String) me.get("mobile"));

        type(form, R.id.edit_phone, "secret123");
        type(form, R.id.edit_password, "secret123");
        tap(form, R.id.text_login);

        Intent main = next(form);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The new password is read from the same map signIn returned.
        assertEquals("secret123", me.get("password"));
        // The stub's token table maps the token the app saved to the user's id, which shows the
        // reset also logged the user in.
        assertEquals(me.get("id"), store().tokens.get(token()));
    }

    @Test
    public void shortOrDifferentPasswordsAreRefused() {
        Map<String, Object> me = signIn("改密");
        RetrievePasswordActivity form = resetForm((String) me.get("mobile"));

        type(form, R.id.edit_phone, "secret1");
        // Seven characters, one short of the minimum, trips the length check before the match
        // check is reached.
        tap(form, R.id.text_login);
        assertEquals("密码不能小于8位", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_phone, "secret123");
        type(form, R.id.edit_password, "secret124");
        tap(form, R.id.text_login);
        assertEquals("两次输入密码必须一致", ShadowToast.getTextOfLatestToast());

        // The record's password stays unset, so neither refused attempt changed it on the server.
        assertNull(me.get("password"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersRefusal() {
        String number = (String) signIn("忘了").get("mobile");
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.edit_phone, number);
        tap(forget, R.id.btn_next);
        RetrievePasswordsmsActivity code = (RetrievePasswordsmsActivity) follow(next(forget));
        // Picks whichever of two fixed codes differs from the one sent, so the typed code is
        // always wrong.
        type(code, R.id.edit_code, "000000".equals(smsCode(number)) ? "000001" : "000000");
        waitForToast("验证码错误");
        assertNull(shadowOf(code).getNextStartedActivity());
    }
}
