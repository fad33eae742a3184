/*
 * Tests CallPoliceActivity, which shows the user's masked name, ID number and phone plus the
 * current address. Tapping call now posts an alarm, stored by StubServer in its "alarms" table,
 * and then starts a dialer intent for 110. One test grants CALL_PHONE and the other denies it,
 * answering the permission request by hand. In both, the alarm is recorded and the dial intent is
 * started.
 */
package com.ixleria.tripuser.ui.activity.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.trip.TripSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallPoliceActivityTest {

    @Test
    public void callingThePoliceRecordsWhoAndWhereThenDials110() throws Exception {
        Map<String, Object> user = TripSteps.signIn("13812345678");
        Map<String, Object> identity = new HashMap<>();
        identity.put("realName", "张三丰");
        identity.put("idCard", "110101199003077774");
        TripSteps.post("user/auth/user/identityAuth", identity);
        // SpConstant.ADDRESS is a static field, so each test sets it before building the activity.
        // The screen shows it, and it is sent as the alarm location.
        SpConstant.ADDRESS = "北京市海淀区中关村大街1号";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CallPoliceActivity activity = Robolectric.buildActivity(CallPoliceActivity.class).setup().get();

        // The identity loads asynchronously; the masked name, with only its last two characters
        // shown, appears once it arrives.
        Ui.waitFor(() -> Ui.texts(activity).contains("*三丰"));
        List<String> texts = Ui.texts(activity);
        assertTrue(texts.contains("110*** **** **** *774"));
        assertTrue(texts.contains("北京市海淀区中关村大街1号"));
        // The phone is matched within the joined texts because it may sit inside a longer label.
        assertTrue(String.join("|", texts).contains("138****5678"));

        activity.findViewById(R.id.btn_call_now).performClick();

        List<Map<String, Object>> alarms = StubServer.get().store().table("alarms");
        Ui.waitFor(() -> !alarms.isEmpty());
        // The newest alarm row is the one this click made; it holds the unmasked name and ID
        // number.
        Map<String, Object> alarm = alarms.get(alarms.size() - 1);
        assertEquals(user.get("id"), alarm.get("userId"));
        assertEquals("13812345678", alarm.get("mobile"));
        assertEquals("北京市海淀区中关村大街1号", alarm.get("location"));
        assertEquals("110101199003077774", alarm.get("identityCard"));
        assertEquals("张三丰", alarm.get("identityName"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());
    }

    @Test
    public void withoutThePhonePermissionTheAlarmIsRecordedAndTheDialerStillOpens() throws Exception {
        TripSteps.signIn("13900001111");
        SpConstant.ADDRESS = "上海市浦东新区世纪大道100号";
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        CallPoliceActivity activity = Robolectric.buildActivity(CallPoliceActivity.class).setup().get();
        Ui.waitFor(() -> String.join("|", Ui.texts(activity)).contains("139****1111"));
        List<Map<String, Object>> alarms = StubServer.get().store().table("alarms");
        // The size is taken before the click so the new alarm can be found by index, whatever
        // earlier rows the shared table holds.
        int before = alarms.size();

        activity.findViewById(R.id.btn_call_now).performClick();

        Ui.waitFor(() -> alarms.size() == before + 1);
        assertEquals("上海市浦东新区世纪大道100号", alarms.get(before).get("location"));
        // The activity requests CALL_PHONE. The test answers it as denied through
        // onRequestPermissionsResult with the request's own code and permissions, and the dial
        // intent still follows.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:110", dial.getDataString());
    }
}
