/*
 * Drives the follow list screen under Robolectric against the stub server. Each test creates users
 * and follow rows through SocialSteps, signs one user in, opens a profile and taps its follow
 * count to reach the list. Results are checked on screen, by waiting for texts to appear or
 * vanish, and in the server's "follows" table through following. The last test holds the list's
 * reload answer at a semaphore, so a scroll lands while the reload is still pending.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    /**
     * Opens the owner's profile with the same "p" + id account that SocialSteps.imLogin uses. It
     * waits for the count text, such as "12 关注", because that text only appears once the profile
     * has loaded. It then taps the text and starts the activity the profile launched.
     */
    private static Activity followList(int owner, String count) {
        UserInfoActivity profile = open(UserInfoActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + owner));
        Ui.waitFor(() -> Ui.texts(profile).contains(count));
        tap(profile, count);
        return follow(next(profile));
    }

    /**
     * True when a follows row has who as userId and whom as byUserId, the same orientation
     * SocialSteps.follows writes, so following(me, star) means me follows star.
     */
    private static boolean following(int who, int whom) {
        return store().table("follows").stream().anyMatch(f -> f.get("userId").equals(who) && f.get("byUserId").equals(whom));
    }

    @Test
    public void theFollowButtonOnSomeoneElsesListFollowsThatUser() {
        int me = user("路人甲");
        int her = user("小芳");
        int star = user("达人");
        follows(her, star);
        signIn(me);
        Activity list = followList(her, "1 关注");
        Ui.waitFor(() -> Ui.texts(list).contains("达人"));
        assertTrue(Ui.texts(list).contains("小芳的关注"));

        // The title reads "小芳的关注" and only an exact "关注" text matches, so this taps the follow
        // button in a row of her list. After the tap, that row turns to "取消关注".
        tap(list, "关注");
        Ui.waitFor(() -> Ui.texts(list).contains("取消关注"));
        assertTrue(following(me, star));
    }

    @Test
    public void unfollowingFromMyOwnListTakesTheUserOff() {
        int me = user("老张");
        int him = user("老李");
        follows(me, him);
        signIn(me);
        Activity list = followList(me, "1 关注");
        Ui.waitFor(() -> Ui.texts(list).contains("老李"));

        tap(list, "取消关注");
        Ui.waitFor(() -> !Ui.texts(list).contains("老李"));
        assertFalse(following(me, him));
    }


    @Test
    public void scrollingWhileTheListReloadsAfterAnUnfollowKeepsTheListWhole() {
        int me = user("追星族");
        int[] stars = new int[12];
        for (int i = 0; i < stars.length; i++) {
            follows(me, stars[i] = user("明星" + i));
        }
        signIn(me);
        Activity list = followList(me, "12 关注");
        Ui.waitFor(() -> Ui.texts(list).contains("明星0"));
        // Answers on the list reload route wait at the gate until it is released. withHeldAnswers
        // releases spare permits when the steps end, so no request stays blocked after the test.
        withHeldAnswers("POST", "comment/auth/social/attention/attentionList", gate -> {
            tap(list, "取消关注");
            Ui.waitFor(gate::hasQueuedThreads);
            ((RecyclerView) list.findViewById(R.id.list)).scrollBy(0, 2000);
            // Lets one held reload answer through, after the list has been scrolled 2000 pixels
            // down while the reload was pending.
            gate.release();
            // With 明星0 unfollowed, the reloaded list must still show 明星1 and must no longer show
            // 明星0.
            Ui.waitFor(() -> Ui.texts(list).contains("明星1") && !Ui.texts(list).contains("明星0"));
        });
        assertFalse(following(me, stars[0]));
    }
}
