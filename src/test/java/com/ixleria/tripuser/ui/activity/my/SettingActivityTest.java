/*
 * Covers the settings screen: its rows open the account, payment-authorization and about screens,
 * and the toolbar text sizes are checked on a dense screen. Logging out clears the local token,
 * removes the server session and removes this device's push alias.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.ui.activity.my.setting.AccountSecurityActivity;
import com.ixleria.tripuser.ui.activity.my.setting.PayAuthActivity;
import com.ixleria.tripuser.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsRowsOpenTheirScreensAndAboutShowsTheVersion() {
        signIn("设置");
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.account_layout);
        // next() takes the started intent off the queue, so each assertion sees only the latest
        // row's target.
        assertEquals(AccountSecurityActivity.class.getName(), next(setting).getComponent().getClassName());
        tap(setting, R.id.payauth_layout);
        assertEquals(PayAuthActivity.class.getName(), next(setting).getComponent().getClassName());
        tap(setting, R.id.about_layout);

        // follow() builds the about screen from the started intent so its texts can be read.
        AboutActivity about = (AboutActivity) follow(next(setting));

        assertTrue(Ui.texts(about).contains("v1.0.00"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theToolbarTextsTakeTheirLayoutSizesOnADenseScreen() {
        signIn("字号");
        Toolbar bar = open(SettingActivity.class).findViewById(R.id.toolbar);
        assertEquals(18 * 3f, bar.getTitle().getTextSize(), 0.5f);
        assertEquals(15 * 3f, bar.getRightButton().getTextSize(), 0.5f);
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLoginScreen() {
        signIn("退出");
        // The token is captured before logout so the test can check afterwards that the stub
        // dropped it.
        String token = token();
        // A push alias row is seeded for this device's registration id, so its removal on logout
        // can be observed.
        String device = JPushInterface.getRegistrationID(app());
        Map<String, Object> alias = new HashMap<>();
        alias.put("registrationId", device);
        alias.put("alias", "1");
        List<Map<String, Object>> aliases = store().table("pushAliases");
        aliases.add(alias);
        SettingActivity setting = open(SettingActivity.class);

        tap(setting, R.id.btn_logout);

        Intent login = next(setting);
        assertEquals(LoginChoiceActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a new, cleared task, so back cannot return to the signed-in
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The local token is emptied and the stub's token map loses the old one.
        assertEquals("", token());
        assertFalse(store().tokens.containsKey(token));
        // Alias removal finishes after the screen has moved on, so the test waits for it.
        Ui.waitFor(() -> !aliases.contains(alias));
    }
}
