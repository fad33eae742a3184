/*
 * Tests identity verification: a correct name and ID number mark the user verified and finish with
 * RESULT_OK. A missing name is refused on the device, and a wrong ID number is refused by the
 * stub.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.ui.activity.my.setting.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserAuthActivityTest {

    @Test
    public void verifyingMyIdentityMarksMeVerified() {
        Map<String, Object> me = signIn("认证");
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        // The screen is reached the way a user reaches it, from the account security row.
        tap(security, R.id.security_layout);
        UserAuthActivity auth = (UserAuthActivity) follow(next(security));

        type(auth, R.id.edit_realname, "张三");
        type(auth, R.id.edit_idcard, "11010519491231002X");
        tap(auth, R.id.btn_submit);

        // The toast comes after the stub answers, so the test waits for it before checking the
        // result.
        waitForToast("认证成功");
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(1, me.get("isVerified"));
        // The stub keeps the submitted name as realName on the user.
        assertEquals("张三", me.get("realName"));
    }

    @Test
    public void aMissingNameOrAWrongIdNumberIsRefused() {
        Map<String, Object> me = signIn("认证");
        UserAuthActivity auth = open(UserAuthActivity.class);
        type(auth, R.id.edit_idcard, "11010519491231002X");
        tap(auth, R.id.btn_submit);
        // The missing-name check runs locally, so the toast is read without waiting and no request
        // is sent.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        type(auth, R.id.edit_realname, "张三");
        // This number differs from the accepted one only in its last character, and the stub
        // rejects it.
        type(auth, R.id.edit_idcard, "110105194912310021");
        tap(auth, R.id.btn_submit);

        waitForToast("姓名或身份证号不正确");
        assertFalse(auth.isFinishing());
        // After the refusal the screen stays open and isVerified is still 0.
        assertEquals(0, me.get("isVerified"));
    }
}
