/*
 * Checks, through the invite screen backed by the stub server, that a signed-in passenger's share
 * address ends with that passenger's invite code from the store.
 */
package com.ixleria.tripuser.ui.activity.Invitefriends;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvitegoodfriendsActivityTest {

    @Test
    public void inviteShowsMyShareAddress() {
        Map<String, Object> me = signIn("邀请");
        InvitegoodfriendsActivity invite = open(InvitegoodfriendsActivity.class);

        tap(invite, R.id.btn_friend);

        TextView url = invite.findViewById(R.id.share_url);
        // The address arrives after a server answer, so the field is polled until it has text
        // before its full value is compared.
        Ui.waitFor(() -> url.getText().length() > 0);
        assertEquals("https://www.rideapp.example/invite/#/sharePage?inviteCode=" + me.get("inviteCode"), url.getText().toString());
    }
}
