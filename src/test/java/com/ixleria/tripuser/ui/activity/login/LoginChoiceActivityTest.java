/*
 * Checks that the package's launcher intent resolves to LoginChoiceActivity and that the screen it
 * opens shows the phone login entry "手机号登录".
 */
package com.ixleria.tripuser.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginChoiceActivityTest {

    @Test
    public void launcherOpensTheLoginLandingPage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginChoiceActivity.class.getName(), launch.getComponent().getClassName());

        // The launcher intent itself is used, so the screen gets the same intent as a start from
        // the launcher.
        LoginChoiceActivity activity = Robolectric.buildActivity(LoginChoiceActivity.class, launch).setup().get();

        assertTrue(Ui.texts(activity).contains("手机号登录"));
    }
}
