/*
 * Drives the older trip screen through one ride. A trip is called and accepted on the stub server,
 * and the screen opened on its child trip number shows the driver. Confirming boarding sets the
 * trip to status 40. After the screen is destroyed, its map view handles no touch.
 */
package com.ixleria.tripuser.ui.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.trip.TripSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserTripActivityTest {

    @Test
    public void theOlderTripScreenShowsTheDriverAndTakesTheBoarding() throws Exception {
        TripSteps.signIn("13633334444");
        Map<String, Object> trip = TripSteps.callCar(1);
        TripSteps.driver("accept", trip);
        Map<String, Object> driver = TripSteps.driverOf(trip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTripActivity.class)
                .putExtra("child", (String) trip.get("childTripNum"));
        ActivityController<UserTripActivity> c = Robolectric.buildActivity(UserTripActivity.class, intent).setup();
        UserTripActivity activity = c.get();

        Ui.waitFor(() -> Ui.texts(activity).contains(driver.get("nickName")));
        assertTrue(Ui.texts(activity).contains(driver.get("carNo")));
        // scoreValue is shown divided by 100 with one decimal; for example, 480 shows as "4.8".
        assertTrue(Ui.texts(activity).contains(String.format("%.1f", ((Number) driver.get("scoreValue")).intValue() / 100.0)));

        activity.findViewById(R.id.confirm).performClick();
        Ui.waitFor(() -> activity.findViewById(R.id.confirm).getVisibility() == View.GONE);
        // The confirm button hides once boarding is taken. The server's trip is then at status 40,
        // and the urgent layout is shown.
        assertEquals(40, trip.get("tripStatus"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.urgent_layout).getVisibility());
        TripSteps.release(trip);

        MapView map = activity.findViewById(R.id.map);
        // After destroy, the map must not handle a touch, which onTouchEvent returning false
        // shows.
        c.destroy();
        assertFalse(map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
