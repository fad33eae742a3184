/*
 * Tests CarpoolingFriendFragment, the carpool-circle tab, hosted alone in a bare FragmentActivity.
 * Circles are set up by calling the join API over HTTP through OkGo's client as given users. A
 * user is then signed in and the tab is checked. With a circle, the tab shows a card that opens
 * the group chat; without one, its release button posts an EventBus event. The test object itself
 * subscribes, so events records the code of each message received while it is registered.
 */
package com.ixleria.tripuser.ui.fragment.main;

import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.member;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.store;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.token;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class CarpoolingFriendFragmentTest {
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void on(EventMessage<?> e) {
        events.add(e.getCode());
    }

    /** The user joins a carpool circle on that route as the trip tab's JOINBAR does; returns its group id. */
    private static String joinBar(int user, String to) {
        // The body has a callDate one hour (3,600,000 ms) after now, a fixed route from 西溪湿地 to
        // the given destination, stage "1" and one seat. Two joins with the same destination are
        // expected to land in the same circle.
        String body = "{\"callDate\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3_600_000))
            + "\",\"startLatitude\":\"30.27\",\"startLongitude\":\"120.15\",\"endLatitude\":\"30.29\",\"endLongitude\":\"120.21\","
            + "\"startPointName\":\"西溪湿地\",\"endPointName\":\"" + to + "\",\"stageType\":\"1\",\"peopleNumber\":\"1\"}";
        // Sent with that user's token header, so the join is made as them regardless of who is
        // signed in. An IOException becomes an AssertionError, and the groupId is read from
        // "result".
        try (Response r = OkGo.client().newCall(new Request.Builder().url("https://api.tripuser.example/circle/auth/friend/circle/passenger/join")
                .header("token", token(user)).post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("result").getAsString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static FragmentActivity tab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CarpoolingFriendFragment()).commitNow();
        return host;
    }

    @Test
    public void myCircleCardShowsTheRouteAndStateAndOpensItsChat() {
        int creator = user("发起人");
        int me = user("同路人");
        String groupId = joinBar(creator, "城东");
        assertEquals(groupId, joinBar(me, "城东"));
        Map<String, Object> c = store().table("circles").stream().filter(o -> o.get("groupId").equals(groupId)).findFirst().get();
        signIn(me);
        FragmentActivity host = tab();
        // The card title joins the creator's name with the member count, which is 2 after both
        // joins.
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
        // With no circle, the release layout becomes visible once loading ends.
        Ui.waitFor(() -> release.getVisibility() == View.VISIBLE);

        // Registered only around the click. @Subscribe uses EventBus's default posting thread
        // mode, so the event is delivered during performClick and the list holds exactly that one
        // code.
        EventBusUtils.register(this);
        host.findViewById(R.id.btn_release_schedule).performClick();
        EventBusUtils.unregister(this);
        assertEquals(List.of(EventConst.CIRCLE_MAKING_RELEASE_JUMP), events);
    }
}
