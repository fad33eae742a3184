package com.ixleria.tripuser.ui.fragment.main;

import static com.ixleria.tripuser.StartSteps.next;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.circle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.member;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarpoolingFriendFragmentTest {
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void on(EventMessage<?> e) {
        events.add(e.getCode());
    }

    private static FragmentActivity tab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarpoolingFriendFragment()).commitNow();
        return host;
    }

    @Test
    public void myCircleCardShowsTheRouteAndStateAndOpensItsChat() {
        int creator = user("发起人");
        int me = user("同路人");
        Map<String, Object> c = circle("城东", creator, me);
        signIn(me);
        FragmentActivity host = tab();
        Ui.waitFor(() -> Ui.texts(host).contains("发起人∙2人"));
        assertTrue(Ui.texts(host).containsAll(java.util.Arrays.asList("西溪湿地", "城东", "呼叫车主")));

        ((View) findText(host, "发起人∙2人").getParent().getParent()).performClick();
        Intent chat = next(host);
        assertEquals(TeamMessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(c.get("groupId"), chat.getStringExtra("account"));
        assertEquals(member(c, me).get("childTripNum"), chat.getStringExtra("ChildTripNum"));
    }

    @Test
    public void withoutACircleTheReleaseButtonSendsMeToTheTripTabsCarpoolPanel() {
        signIn(user("新人"));
        FragmentActivity host = tab();
        View release = host.findViewById(R.id.ll_release_schedule);
        Ui.waitFor(() -> release.getVisibility() == View.VISIBLE);

        EventBusUtils.register(this);
        host.findViewById(R.id.btn_release_schedule).performClick();
        EventBusUtils.unregister(this);
        assertEquals(List.of(99802), events);
    }
}
