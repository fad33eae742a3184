/*
 * Checks the phone number check on the rider form. Three wrong numbers are refused with a toast
 * while the screen stays open, and a valid number closes the screen with the number as the
 * result's "phone" extra.
 */
package com.ixleria.tripuser.ui.activity.index;

import static com.ixleria.tripuser.CallCarSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixleria.tripuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RiderActivityTest {

    @Test
    public void aNumberThatIsNoMobileNumberIsRefused() throws Exception {
        login();
        RiderActivity rider = Robolectric.buildActivity(RiderActivity.class).setup().get();
        ((EditText) rider.findViewById(R.id.name)).setText("钱多多");
        // Ten digits, eleven digits starting with 12, and twelve digits. Each must leave the
        // screen open.
        for (String wrong : new String[]{"1391234567", "12912345678", "139123456789"}) {
            ((EditText) rider.findViewById(R.id.phone)).setText(wrong);
            rider.findViewById(R.id.btn_confirm).performClick();
            assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
            assertFalse(rider.isFinishing());
        }
        ((EditText) rider.findViewById(R.id.phone)).setText("17712345678");
        // 17712345678 passes, so the screen finishes and returns the number.
        rider.findViewById(R.id.btn_confirm).performClick();
        assertTrue(rider.isFinishing());
        assertEquals("17712345678", shadowOf(rider).getResultIntent().getStringExtra("phone"));
    }
}
