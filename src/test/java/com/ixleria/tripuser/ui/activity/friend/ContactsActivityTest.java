/*
 * Opens a one-to-one chat from the contact list and checks that a message sent there reaches the
 * other side. Two users follow each other, and each signs in to the app and to the chat service
 * before opening contacts. The helper waits for the name, taps its row and opens the activity that
 * tap starts.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.follows;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.imLogin;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.say;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ixleria.tripuser.Ui;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    private static Activity chatFromContacts(String name) {
        ContactsActivity contacts = open(ContactsActivity.class);
        Ui.waitFor(() -> Ui.texts(contacts).contains(name));
        ((View) findText(contacts, name).getParent()).performClick();
        return follow(next(contacts));
    }

    @Test
    public void aContactOpensAOneToOneChatThatTheOtherUserReads() {
        int me = user("阿杰");
        int her = user("阿美");
        follows(me, her);
        follows(her, me);
        signIn(me);
        imLogin(me);
        Activity chat = chatFromContacts("阿美");
        // The chat is the UI kit's P2P screen, addressed by account p plus the other user's id.
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("p" + her, chat.getIntent().getStringExtra("account"));
        Ui.waitFor(() -> Ui.texts(chat).contains("阿美"));
        say(chat, "明早七点见");
        // The sent message shows as the sender's name, a full-width colon and the text.
        Ui.waitFor(() -> Ui.texts(chat).contains("阿杰：明早七点见"));

        // After switching the signed-in user on the same device, the other side finds the same
        // line in her own chat.
        signIn(her);
        imLogin(her);
        Activity hers = chatFromContacts("阿杰");
        Ui.waitFor(() -> Ui.texts(hers).contains("阿杰：明早七点见"));
    }
}
