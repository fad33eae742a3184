/*
 * Reports a user from their profile: the reporter opens the other user's profile, taps the report
 * entry, picks a reason and submits. The test checks that the submit button is disabled before a
 * reason is chosen, then checks the success toast, that the screen closes, and that exactly one
 * reports row holds the reporter, reason code and reported user.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ComplaintUserActivityTest {

    @Test
    public void reportingAUserFromTheProfileKeepsTheReasonAndTheUser() {
        int me = user("热心人");
        int him = user("骗子");
        signIn(me);
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + him));
        Ui.waitFor(() -> Ui.texts(profile).contains("骗子"));
        tap(profile, "举报");
        Activity report = follow(next(profile));

        // Submit stays disabled until a reason is chosen.
        assertFalse(report.findViewById(R.id.btn_complaint).isEnabled());
        // Picks the second reason row; the stored reportType is expected to be 2.
        tap(report, R.id.type_layout_two);
        tap(report, R.id.btn_complaint);

        waitForToast("举报成功");
        assertTrue(report.isFinishing());
        // Rows are matched by the reporter's id in userId; the reported user's id must be in
        // byUserId.
        List<Map<String, Object>> mine = store().table("reports").stream()
            .filter(r -> r.get("userId").equals(me)).collect(Collectors.toList());
        assertEquals(1, mine.size());
        assertEquals(2, mine.get(0).get("reportType"));
        assertEquals(him, mine.get(0).get("byUserId"));
    }
}
