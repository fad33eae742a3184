/*
 * Tests the carpool circle chat screen end to end. chat(me) signs a user in, starts the app from
 * its launcher intent, waits for the IM login, opens the carpool tab and taps the one circle card
 * to reach the chat. Each test then drives the header (calling or cancelling the driver, accepting
 * a raised price, entering the itinerary) or the details screen. It checks both the visible texts
 * and the circle record in the stub store, whose status and member fields change as the server
 * answers. answer and reload let a test swap a circle route's reply and make the chat fetch the
 * circle state again.
 */
package com.ixleria.tripuser.ui.activity.message;

import static com.ixleria.tripuser.UserSteps.follow;
import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.circle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.member;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.say;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.settle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.signIn;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.tapInDialog;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.stub.Handler;
import com.ixleria.stub.Raw;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.CallCarSteps;
import com.ixleria.tripuser.ui.activity.message.view.TitleTypeView;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.friend.SocialSteps;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.fragment.main.CarpoolingFriendFragment;
import com.netease.nim.uikit.api.NimUIKit;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class TeamMessagesActivityTest {

    /** The user starts the app (the main screen logs in to IM), opens the carpool tab and taps the circle's card. */
    private static TeamMessagesActivity chat(int me) {
        signIn(me);
        // Opening the login choice screen with the launcher intent mirrors an app start; the next
        // screen it starts is expected to be the main screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = (MainActivity) follow(next(open(LoginChoiceActivity.class, launch)));
        // Waits until the IM layer is logged in as "p" plus the user id; the null check covers the
        // time before any login info exists.
        Ui.waitFor(() -> NimUIKit.getLoginInfo() != null && NimUIKit.getLoginInfo().getAccount().equals("p" + me));
        BottomNavigationView tabs = main.findViewById(R.id.bv_bottomNavigation);
        // Selects the second bottom-navigation item, index 1, which is the carpool tab.
        tabs.setSelectedItemId(tabs.getMenu().getItem(1).getItemId());
        // One-element arrays let the lambdas below store a value, because captured locals must be
        // effectively final.
        RecyclerView[] cards = new RecyclerView[1];
        // Waits until a carpool fragment has a view and its list shows exactly one card, the
        // circle made for this user.
        Ui.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof CarpoolingFriendFragment && f.getView() != null)
            .map(f -> cards[0] = f.getView().findViewById(R.id.list)).anyMatch(l -> l.getChildCount() == 1));
        cards[0].getChildAt(0).performClick();
        Intent[] opened = new Intent[1];
        // Polls the started activities until one for TeamMessagesActivity appears, skipping any
        // other screen the main screen starts first.
        Ui.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
            && opened[0].getComponent().getClassName().equals(TeamMessagesActivity.class.getName()));
        TeamMessagesActivity chat = (TeamMessagesActivity) follow(opened[0]);
        settle();
        return chat;
    }

    /** The stub driver asks a new price for the circle. */
    private static void driverAsks(Map<String, Object> c, long fen) throws Exception {
        // The price is given in fen, so 3550 becomes the 35.5 yuan the dialog later shows.
        String body = "{\"groupId\":\"" + c.get("groupId") + "\",\"price\":" + fen + "}";
        // Posts straight to the stub through the app's own OkGo client and closes the response.
        OkGo.client().newCall(new Request.Builder().url("https://api.tripuser.example/stub/driver/raise")
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }

    @Test
    public void twoMembersOfACircleReadEachOthersMessages() {
        int me = user("丁丁");
        int her = user("当当");
        Map<String, Object> c = circle("高铁站", me, her);
        TeamMessagesActivity mine = chat(me);
        // The header shows the route with its member count, the count again, and the call-driver
        // label.
        Ui.waitFor(() -> Ui.texts(mine).containsAll(java.util.Arrays.asList("西溪湿地-高铁站(2人)", "2人", "呼叫车主")));
        say(mine, "我在东门等");
        Ui.waitFor(() -> Ui.texts(mine).contains("丁丁：我在东门等"));

        // Opens the same circle's chat as the second user; her screen should already show the
        // first user's message.
        TeamMessagesActivity hers = chat(her);
        Ui.waitFor(() -> Ui.texts(hers).contains("丁丁：我在东门等"));
        say(hers, "马上到");
        Ui.waitFor(() -> Ui.texts(hers).contains("当当：马上到"));

        // Switches back to the first user, logs in to IM again and refreshes the message list on
        // the first fragment, so the reply gets loaded.
        signIn(me);
        SocialSteps.imLogin(me);
        ((com.netease.nim.uikit.business.session.fragment.MessageFragment)
            mine.getSupportFragmentManager().getFragments().get(0)).refreshMessageList();
        Ui.waitFor(() -> Ui.texts(mine).contains("当当：马上到"));
        // The chat was opened with the circle's groupId as its account extra.
        assertEquals(c.get("groupId"), mine.getIntent().getStringExtra("account"));
    }

    @Test
    public void callingTheDriverAndCancellingShowInTheHeader() {
        int me = user("赶时间");
        Map<String, Object> c = circle("医院", me);
        TeamMessagesActivity a = chat(me);

        tap(a, "呼叫车主");
        Ui.waitFor(() -> Ui.texts(a).contains("呼叫车主中"));
        // Calling the driver moves the circle to status 20 and counts one call; cancelling returns
        // the status to 10.
        assertEquals(20, c.get("status"));
        assertEquals(1, c.get("callMotormanCount"));

        tap(a, "呼叫车主中");
        waitForToast("已取消呼叫车主");
        Ui.waitFor(() -> Ui.texts(a).contains("呼叫车主"));
        assertEquals(10, c.get("status"));
    }

    @Test
    public void aPriceTheDriverRaisesIsAcceptedFromTheChat() throws Exception {
        int me = user("好商量");
        int other = user("再想想");
        Map<String, Object> c = circle("码头", me, other);
        TeamMessagesActivity a = chat(me);
        tap(a, "呼叫车主");
        Ui.waitFor(() -> Ui.texts(a).contains("呼叫车主中"));

        // The live link (started with the main screen) tells the chat that the circle changed.
        ServiceController<OkSocketService> link = CallCarSteps.socket();
        driverAsks(c, 3550);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("车主将价格调整为35.5元，是否接受？"));
        tapInDialog("接受");
        Ui.waitFor(() -> Ui.texts(a).contains("等待其他乘客确认价格"));
        // Accepting sets this member's bargainStatus to 2 and the circle status to 42, because the
        // other member has not answered yet.
        assertEquals(2, member(c, me).get("bargainStatus"));
        assertEquals(42, c.get("status"));

        tap(a, R.id.more);
        Intent details = next(a);
        // The details screen receives the circle id and this member's child trip number; the key
        // here is ChildTripNum, while the itinerary uses childTripNum.
        assertEquals(c.get("groupId"), details.getStringExtra("groupId"));
        assertEquals(member(c, me).get("childTripNum"), details.getStringExtra("ChildTripNum"));
        // Destroys the socket service taken from CallCarSteps for this exchange.
        link.destroy();
    }

    @Test
    public void onceTheDriverConfirmedTheHeaderOpensTheItinerary() {
        int me = user("上车啦");
        Map<String, Object> c = circle("体育馆", me);
        // Status 70 is set before the chat opens, so the first load already shows the confirmed
        // header.
        c.put("status", 70);
        TeamMessagesActivity a = chat(me);
        assertTrue(Ui.texts(a).contains("行程已确认，等待接驾"));

        tap(a, "进入行程");
        Intent trip = shadowOf(a).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), trip.getComponent().getClassName());
        // The itinerary screen receives the member's child trip number under the key childTripNum.
        assertEquals(member(c, me).get("childTripNum"), trip.getStringExtra("childTripNum"));
    }

    @Test
    public void afterLeavingTheCircleTheChatSaysSoAndSendsNothing() {
        int me = user("先走了");
        int other = user("留下");
        Map<String, Object> c = circle("公园", me, other);
        TeamMessagesActivity a = chat(me);
        tap(a, R.id.more);
        TeamMessagesDetailsActivity details = (TeamMessagesDetailsActivity) follow(next(a));
        settle();
        tap(details, R.id.cancel);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定取消"));
        tapInDialog("确定取消");
        waitForToast("已退出拼车圈");
        // After leaving, the user is no longer a member in the stub circle record.
        assertNull(member(c, me));

        // 1000001 is the result the details screen returns after leaving; passed to the chat, it
        // closes the chat.
        a.onActivityResult(0, 1000001, null);
        assertTrue(a.isFinishing());
        // Builds a new chat directly with the circle id, without going through the main screen, to
        // see how it treats a circle the user has left.
        TeamMessagesActivity again = (TeamMessagesActivity) Robolectric.buildActivity(TeamMessagesActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TeamMessagesActivity.class).putExtra("account", (String) c.get("groupId"))).setup().get();
        // The invalid-team tip becomes visible; a message sent afterwards is refused with a toast
        // and never appears in the list.
        Ui.waitFor(() -> again.findViewById(R.id.invalid_team_tip).getVisibility() == View.VISIBLE);
        say(again, "还在吗");
        waitForToast("您已不在该群，不能发送消息");
        assertNull(findText(again, "先走了：还在吗"));
    }

    /**
     * Route prefix shared by the circle calls whose answers the tests replace.
     */
    private static final String CIRCLE = "circle/auth/friend/circle/";

    /** Runs the steps while the stub answers the circle route with h. */
    private static void answer(String route, Handler h, Runnable steps) {
        // The factory ignores the route's current handler, named real, and returns h in its place.
        Ui.withRoute("POST", CIRCLE + route, real -> h, steps);
    }

    /** The chat reloads the circle's state, as after the details screen moved the driver out. */
    private static void reload(TeamMessagesActivity a) {
        // Result code 1000002 makes the chat fetch the circle state again; settle is called before
        // any check is made.
        a.onActivityResult(0, 1000002, null);
        settle();
    }

    @Test
    public void failedOrEmptyCircleAnswersCloseTheProgressDialog() {
        int me = user("信号差");
        circle("图书馆", me);
        TeamMessagesActivity[] a = new TeamMessagesActivity[1];
        // First the trip-number lookup throws while the chat opens. Then the info call returns an
        // empty body, and after that it throws. After each of these, the progress dialog must be
        // closed.
        answer("passenger/queryChildTripNum", r -> {
            throw new IllegalStateException("down");
        }, () -> a[0] = chat(me));
        assertFalse(DialogUtil.isShowing());

        answer("passenger/info", r -> new Raw(new byte[0], "application/json"), () -> reload(a[0]));
        answer("passenger/info", r -> {
            throw new IllegalStateException("down");
        }, () -> {
            reload(a[0]);
            assertFalse(DialogUtil.isShowing());
        });
    }

    @Test
    public void anExpiredPaymentNoticeStaysUntilConfirmedThenClosesTheChat() {
        int me = user("晚了");
        Map<String, Object> c = circle("影院", me);
        // Status 50 with an expire time one second in the past makes the chat show the
        // expired-payment notice when it loads.
        c.put("status", 50);
        c.put("expireTime", System.currentTimeMillis() - 1000);
        TeamMessagesActivity a = chat(me);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付时间已过，本次拼车圈已失效"));
        // The notice alone does not close the chat; only its exit button does.
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRefreshInTheSameStateKeepsThePriceDialog() {
        int me = user("慢慢看");
        Map<String, Object> c = circle("车站", me);
        // A driver, a 3550 fen bargain and status 41 together make the chat open with the price
        // dialog already showing.
        c.put("motormanId", user("车主小马"));
        c.put("bargaining", 3550L);
        c.put("status", 41);
        TeamMessagesActivity a = chat(me);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("车主将价格调整为35.5元，是否接受？"));
        android.app.Dialog price = ShadowDialog.getLatestDialog();

        // Reloading while the circle is still in status 41 must leave that same dialog open.
        reload(a);
        assertTrue(price.isShowing());
    }

    @Test
    public void theHeaderLabelOnlyCancelsWhileCalling() {
        int me = user("等车主");
        Map<String, Object> c = circle("商场", me);
        TeamMessagesActivity a = chat(me);
        tap(a, "呼叫车主");
        Ui.waitFor(() -> Ui.texts(a).contains("呼叫车主中"));

        // A driver joins and the status becomes 30; after the reload the header shows the
        // driver-bargaining label.
        c.put("motormanId", user("车主老赵"));
        c.put("status", 30);
        reload(a);
        int toasts = ShadowToast.shownToastCount();
        // Tapping that label must show no toast and leave the status at 30, because only the
        // calling label cancels.
        tap(a, "等待车主议价");
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(30, c.get("status"));
    }

    @Test
    public void theEndedTripShowsItsLabelAndNoItineraryButton() {
        int me = user("到站了");
        Map<String, Object> c = circle("港口", me);
        c.put("status", 80);
        TeamMessagesActivity a = chat(me);
        Ui.waitFor(() -> Ui.texts(a).contains("进入行程"));

        // Switches the header straight to END, to check its label and that the itinerary button is
        // gone.
        a.ttv_type.switchType(TitleTypeView.Type.END, 0);
        assertTrue(Ui.texts(a).contains("行程已结束"));
        assertNull(findText(a, "进入行程"));
    }

    @Test
    public void anUnreadableCallOrCancelAnswerLeavesTheHeaderAsItWas() {
        int me = user("乱码");
        circle("广场", me);
        TeamMessagesActivity a = chat(me);
        // An HTML body, which the app cannot read as JSON, answers both the call and the cancel.
        Handler unreadable = r -> new Raw("<html>".getBytes(StandardCharsets.UTF_8), "text/html");
        answer("passenger/callMotorman", unreadable, () -> answer("passenger/cancelCallMotorman", unreadable, () -> {
            tap(a, "呼叫车主");
            settle();
            assertTrue(Ui.texts(a).contains("呼叫车主"));
            // The failed call left the header unchanged, so the calling state is set by hand
            // before the cancel is tested.
            a.ttv_type.switchType(TitleTypeView.Type.CALLING_DRIVER, 0);
            tap(a, "呼叫车主中");
            settle();
            assertTrue(Ui.texts(a).contains("呼叫车主中"));
        }));
    }
}
