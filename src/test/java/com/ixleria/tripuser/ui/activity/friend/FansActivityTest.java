/*
 * Covers the fans list reached by tapping the fan count on a profile. Follow relations are put in
 * the store before signing in. The list shows each fan with a follow button, which turns into a
 * mutual label once the fan is followed back. One test rebinds a row holder to check that the
 * button returns for another row. Another holds the list-reload answer while scrolling and checks
 * that the follow still leaves exactly one stored row.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.follows;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.withHeldAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Test
    public void followingBackAFanMakesUsMutual() {
        int me = user("车主小王");
        int fan = user("粉丝小李");
        follows(fan, me);
        signIn(me);
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + me));
        // The count text joins the number and the label, so 1粉丝 appears only after the profile's
        // answer arrives.
        Ui.waitFor(() -> Ui.texts(profile).contains("1粉丝"));

        tap(profile, "1粉丝");
        Activity fans = follow(next(profile));
        assertTrue(fans instanceof FansActivity);
        Ui.waitFor(() -> Ui.texts(fans).contains("粉丝小李"));
        // The screen title names whose fans are listed.
        assertTrue(Ui.texts(fans).contains("车主小王的粉丝"));

        // Taps the first view whose text is exactly 关注; once the stub answers, the row reads 相互关注.
        tap(fans, "关注");
        Ui.waitFor(() -> Ui.texts(fans).contains("相互关注"));
        // Exactly one follow row must have userId me and byUserId the fan; a duplicate row would
        // fail the count.
        assertEquals(1, store().table("follows").stream().filter(f -> f.get("userId").equals(me) && f.get("byUserId").equals(fan)).count());
    }

    /**
     * Opens the owner's profile, waits for the count label, taps it and opens the fans list that
     * tap starts.
     */
    private static Activity fansOf(int owner, String count) {
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + owner));
        Ui.waitFor(() -> Ui.texts(profile).contains(count));
        tap(profile, count);
        return follow(next(profile));
    }

    @Test
    public void aRowReusedAfterMyOwnShowsTheFollowButtonAgain() {
        int me = user("同好");
        int her = user("红人");
        follows(me, her);
        follows(user("路人"), her);
        signIn(me);
        Activity fans = fansOf(her, "2粉丝");
        RecyclerView list = fans.findViewById(R.id.list);
        // Waits until both fan rows are laid out as child views.
        Ui.waitFor(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Row 0's follow button is hidden; going by the test name, it is the viewer's own row.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.follow).getVisibility());

        // Rebinding the same holder to position 1 must show the button again, so binding has to
        // set visibility both ways, not only hide it.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void scrollingWhileTheListReloadsAfterAFollowKeepsTheListWhole() {
        int me = user("人气王");
        int[] fans = new int[12];
        // Twelve fans, named 粉丝0 to 粉丝11, all follow me.
        for (int i = 0; i < fans.length; i++) {
            follows(fans[i] = user("粉丝" + i), me);
        }
        signIn(me);
        Activity list = fansOf(me, "12粉丝");
        Ui.waitFor(() -> Ui.texts(list).contains("粉丝0"));
        // Answers on the list-reload route are held at the gate, so the scroll below happens while
        // the reload that follows the follow tap is still waiting.
        withHeldAnswers("POST", "comment/auth/social/attention/byAttentionList", gate -> {
            tap(list, "关注");
            // Waits until a thread is queued at the gate, which shows the reload request is being
            // held.
            Ui.waitFor(gate::hasQueuedThreads);
            ((RecyclerView) list.findViewById(R.id.list)).scrollBy(0, 2000);
            // Released only after scrolling 2000 pixels, so the held answer lands on a scrolled
            // list.
            gate.release();
            Ui.waitFor(() -> Ui.texts(list).contains("相互关注"));
        });
        // After the reload, only one row may link me to fans[0], the fan whose button was tapped.
        assertEquals(1, store().table("follows").stream().filter(f -> f.get("userId").equals(me) && f.get("byUserId").equals(fans[0])).count());
    }
}
