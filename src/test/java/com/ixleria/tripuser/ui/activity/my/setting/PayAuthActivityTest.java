/*
 * Checks that an Alipay authorization the stub refuses shows a failure toast and leaves the row
 * marked 未授权.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertTrue;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayAuthActivityTest {

    @Test
    public void alipayAuthorizationThatAlipayRefusesShowsNotAuthorized() {
        signIn("授权");
        PayAuthActivity payAuth = open(PayAuthActivity.class);

        // The authorization runs in the background; the toast is awaited before the label is read.
        tap(payAuth, R.id.alipay_layout);

        waitForToast("支付宝授权失败");
        assertTrue(Ui.texts(payAuth).contains("未授权"));
    }
}
