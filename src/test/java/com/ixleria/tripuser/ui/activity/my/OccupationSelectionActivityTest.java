/*
 * Checks that tapping an industry row in OccupationSelectionActivity hands the chosen industry
 * back to the caller as the activity result.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OccupationSelectionActivityTest {

    @Test
    public void pickingAnIndustryReturnsIt() {
        OccupationSelectionActivity pick = open(OccupationSelectionActivity.class);
        RecyclerView list = pick.findViewById(R.id.list);
        // Rows bind asynchronously, so the test waits until at least three children exist; child
        // index 2 is the third row.
        Ui.waitFor(() -> list.getChildCount() > 2);

        list.getChildAt(2).performClick();

        // The asserted result code 2 is the same as the tapped index 2, and the extra holds that
        // row's text.
        assertEquals(2, shadowOf(pick).getResultCode());
        assertEquals("制造业", shadowOf(pick).getResultIntent().getStringExtra("occupation"));
    }
}
