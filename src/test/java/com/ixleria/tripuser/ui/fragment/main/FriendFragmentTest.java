/*
 * Hosts FriendFragment in a bare FragmentActivity after StubServer.start() and checks the friends
 * tab's links. The first item of its two-item banner opens X5WebActivity with title and URL
 * extras, and the contacts icon opens ContactsActivity.
 */
package com.ixleria.tripuser.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ixleria.stub.StubServer;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.friend.ContactsActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bingoogolapple.bgabanner.BGABanner;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    @Before
    public void server() throws Exception {
        // Runs before each test so the banner request has a server to answer it.
        StubServer.start();
    }

    @Test
    public void theFriendsTabBannerOpensItsLinkAndTheContactsIconTheContacts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FriendFragment()).commitNow();
        BGABanner banner = host.findViewById(R.id.banner_fresco_demo_content);
        // Banner items load asynchronously; a count of two means the list has arrived.
        Ui.waitFor(() -> banner.getItemCount() == 2);

        banner.getItemView(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("拼车出行指南", web.getStringExtra("title"));
        assertEquals("http://dev-h5.tripuser.example/#/guide", web.getStringExtra("url"));

        host.findViewById(R.id.contacts_imageview).performClick();
        // For the contacts icon, only the target class of the next started activity is checked.
        assertEquals(ContactsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
