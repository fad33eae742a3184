/*
 * Tests account deletion, reached from account security: confirming removes the user and its
 * server token, clears the local token, removes this device's push alias and returns to the login
 * choice screen.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class CancellationActivityTest {

    @Test
    public void deletingMyAccountRemovesItAndItsSession() {
        Map<String, Object> me = signIn("注销");
        String token = token();
        Map<String, Object> alias = new HashMap<>();
        // The alias is this device's registration id bound to the user id as a string, so deletion
        // has a row to remove.
        alias.put("registrationId", JPushInterface.getRegistrationID(app()));
        alias.put("alias", String.valueOf(me.get("id")));
        store().table("pushAliases").add(alias);
        AccountSecurityActivity security = open(AccountSecurityActivity.class);
        tap(security, R.id.cancellation_layout);
        CancellationActivity cancel = (CancellationActivity) follow(next(security));
        // The confirmation text includes the account's mobile number; waiting for it means the
        // screen has loaded the account.
        Ui.waitFor(() -> Ui.texts(cancel).toString().contains("注销" + me.get("mobile") + "所绑定的手机号"));

        tap(cancel, R.id.btn_confirm);

        assertEquals(LoginChoiceActivity.class.getName(), next(cancel).getComponent().getClassName());
        assertEquals("", token());
        // The stub no longer has a user with that id.
        assertNull(store().user((Integer) me.get("id")));
        assertFalse(store().tokens.containsKey(token));
        // Alias removal finishes after navigation, so the test waits for it.
        Ui.waitFor(() -> !store().table("pushAliases").contains(alias));
    }
}
