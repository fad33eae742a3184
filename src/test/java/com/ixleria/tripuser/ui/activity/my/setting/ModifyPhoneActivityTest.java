/*
 * Tests changing the account's phone number: a free number moves the account, so the old number
 * finds no user and logging in with the new one yields a token for the same id. A number held by
 * another account is refused, and the screen stays open.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.tripuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

    @Test
    public void changingMyPhoneMovesTheAccountToTheNewNumber() {
        Map<String, Object> me = signIn("换号");
        String old = (String) me.get("mobile");
        // mobile() gives a number that no account uses yet.
        String number = mobile();
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        tap(security, R.id.phone_layout);
        ModifyPhoneActivity modify = (ModifyPhoneActivity) follow(next(security));

        type(modify, R.id.phone, number);
        tap(modify, R.id.next);

        waitForToast("修改手机号码成功");
        assertTrue(modify.isFinishing());
        assertNull(store().findUser("mobile", old));
        // The same user id must be mapped to the new session's token.
        logIn(number);
        assertEquals(me.get("id"), store().tokens.get(token()));
    }

    @Test
    public void aNumberOfAnotherAccountIsRefused() {
        // The second signIn leaves 换号 as the current user, so the first account's number counts as
        // taken.
        String taken = (String) signIn("别人").get("mobile");
        Map<String, Object> me = signIn("换号");
        ModifyPhoneActivity modify = open(ModifyPhoneActivity.class);

        type(modify, R.id.phone, taken);
        tap(modify, R.id.next);

        waitForToast("该手机号已被使用");
        assertFalse(modify.isFinishing());
        // The refused number was not stored on the current user.
        assertFalse(taken.equals(me.get("mobile")));
    }
}
