package com.ixleria.tripuser.ui.activity.friend;

import static com.ixleria.tripuser.StartSteps.follow;
import static com.ixleria.tripuser.StartSteps.next;
import static com.ixleria.tripuser.StartSteps.open;
import static com.ixleria.tripuser.StartSteps.tap;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.follows;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
        Ui.waitFor(() -> Ui.texts(profile).contains("1粉丝"));

        tap(profile, "1粉丝");
        Activity fans = follow(next(profile));
        assertTrue(fans instanceof FansActivity);
        Ui.waitFor(() -> Ui.texts(fans).contains("粉丝小李"));
        assertTrue(Ui.texts(fans).contains("车主小王的粉丝"));

        tap(fans, "关注");
        Ui.waitFor(() -> Ui.texts(fans).contains("相互关注"));
        assertEquals(1, store().table("follows").stream().filter(f -> f.get("userId").equals(me) && f.get("byUserId").equals(fan)).count());
    }
}
