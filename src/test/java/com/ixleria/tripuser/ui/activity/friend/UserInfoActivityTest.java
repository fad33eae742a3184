/*
 * Checks the profile screen for another user: the follow and unfollow button, the fan and like
 * counts, and the post rows. Each test makes users and posts on the stub server, signs one user in
 * and opens the profile by its "p" + id account extra. It then waits for loaded text before
 * acting. Two tests replace one server route with withRoute to make a request fail, once with an
 * API error and once with an exception, and check that the button keeps its state.
 */
package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.follows;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.photo;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.post;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.settle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static com.ixleria.tripuser.Ui.withRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.stub.ApiError;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so the screen can be tapped as
     * soon as this returns.
     */
    private static UserInfoActivity open(int userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("account", "p" + userId);
        return Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
    }

    @Test
    public void followingAUserFromTheProfileCountsMeAmongTheirFans() {
        int me = user("小明");
        int her = user("小红");
        post(her, "西湖边打卡", Arrays.asList("http://api.tripuser.example/files/a.png", "http://api.tripuser.example/files/b.png"));
        signIn(me);
        UserInfoActivity a = open(her);
        Ui.waitFor(() -> Ui.texts(a).contains("西湖边打卡"));
        // The post content appearing shows the profile has loaded. Before any follow, both counts
        // read zero and the button reads "关注".
        assertTrue(Ui.texts(a).containsAll(Arrays.asList("小红", "0 关注", "0粉丝", "0获赞", "关注")));

        tap(a, "关注");
        Ui.waitFor(() -> Ui.texts(a).contains("1粉丝"));
        assertTrue(Ui.texts(a).contains("已关注"));
        // Exactly one row, with me as the follower of her. A doubled request or insert would make
        // the count 2.
        assertEquals(1, store().table("follows").stream().filter(f -> f.get("userId").equals(me) && f.get("byUserId").equals(her)).count());
    }

    @Test
    public void likingAPostCountsOnceAndATapAgainTakesItBack() {
        int me = user("阿强");
        int him = user("阿伟");
        post(him, "机场接人", Collections.emptyList());
        signIn(me);
        UserInfoActivity a = open(him);
        Ui.waitFor(() -> Ui.texts(a).contains("机场接人"));

        // The first click on add_orcancel must raise both the profile's "获赞" total and good_number
        // to 1. The second click must bring the total back to 0.
        a.findViewById(R.id.add_orcancel).performClick();
        Ui.waitFor(() -> Ui.texts(a).contains("1获赞"));
        assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.good_number)).getText().toString());

        a.findViewById(R.id.add_orcancel).performClick();
        Ui.waitFor(() -> Ui.texts(a).contains("0获赞"));
    }

    @Test
    public void myOwnProfileOffersNoFollowButton() {
        int me = user("自己");
        signIn(me);
        UserInfoActivity a = open(me);
        Ui.waitFor(() -> Ui.texts(a).contains("自己"));
        // findText matches whole visible texts only, so "0 关注" does not count. Null means no
        // follow button is shown on the signed-in user's own profile.
        assertEquals(null, findText(a, "关注"));
    }

    @Test
    public void aRefusedUnfollowKeepsTheButtonFollowedAndSaysWhy() {
        int me = user("老粉");
        int her = user("偶像");
        follows(me, her);
        signIn(me);
        UserInfoActivity a = open(her);
        Ui.waitFor(() -> Ui.texts(a).contains("已关注"));
        // The unsub route answers with an API error of code 1. The toast must show the server's
        // message, and the button must still read "已关注".
        withRoute("POST", "comment/auth/social/attention/unsub", real -> r -> {
            throw new ApiError(1, "系统繁忙");
        }, () -> {
            tap(a, "已关注");
            waitForToast("系统繁忙");
        });
        assertTrue(Ui.texts(a).contains("已关注"));
    }

    @Test
    public void aFollowThatNeverReachesTheServerLeavesTheButtonUnfollowed() {
        int me = user("新粉");
        int her = user("歌手");
        signIn(me);
        UserInfoActivity a = open(her);
        Ui.waitFor(() -> Ui.texts(a).contains("歌手"));
        // The sub route throws a plain exception instead of an API error. settle waits until no
        // OkGo call is running, so the check below runs after the failure has been handled.
        withRoute("POST", "comment/auth/social/attention/sub", real -> r -> {
            throw new IllegalStateException("down");
        }, () -> {
            tap(a, "关注");
            settle();
        });
        assertTrue(Ui.texts(a).contains("关注"));
    }

    @Test
    public void aRowReusedForAPostWithoutPhotosShowsNone() {
        int me = user("翻看");
        int her = user("博主");
        post(her, "有图", Arrays.asList(photo()));
        post(her, "无图", Collections.emptyList());
        signIn(me);
        UserInfoActivity a = open(her);
        Ui.waitFor(() -> Ui.texts(a).contains("有图"));
        RecyclerView list = a.findViewById(R.id.list);
        // The first assertion shows that position 2 holds the row with one picture. Binding the
        // same holder to position 1 then shows the post without pictures.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.multiImagView)).getChildCount());

        // Rebinding by hand reuses the holder the way scrolling would. A picture left over from
        // the earlier bind would keep the child count at 1.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("无图", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.multiImagView)).getChildCount());
    }
}
