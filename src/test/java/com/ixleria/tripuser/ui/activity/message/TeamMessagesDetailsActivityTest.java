/*
 * Opens the circle details screen directly, with the intent the chat's more button sends, and
 * checks the results against the stub circle record. The tests cover opening a private chat from
 * the members grid, changing the start time through the picker dialog, leaving the circle,
 * switching to another circle on the same route, removing the driver, and empty server answers.
 * Result 1000001 reports that the user left or switched circles; 1000002 reports that the driver
 * was removed.
 */
package com.ixleria.tripuser.ui.activity.message;

import static com.ixleria.tripuser.UserSteps.next;
import static com.ixleria.tripuser.UserSteps.open;
import static com.ixleria.tripuser.UserSteps.tap;
import static com.ixleria.tripuser.UserSteps.waitForToast;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.circle;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.findText;
import static com.ixleria.tripuser.ui.activity.friend.SocialSteps.member;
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
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.WheelView;
import com.ixleria.stub.Raw;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeamMessagesDetailsActivityTest {

    /** The circle's details as the chat's "more" opens them for the user. */
    private static TeamMessagesDetailsActivity details(Map<String, Object> c, int me, boolean kick) {
        signIn(me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeamMessagesDetailsActivity.class)
            .putExtra("groupId", (String) c.get("groupId"))
            .putExtra("ChildTripNum", (String) member(c, me).get("childTripNum"));
        if (kick) {
            // The kick extra is added only when asked for; only the driver-kicking test passes
            // true.
            i.putExtra("idKickdriver", 1);
        }
        TeamMessagesDetailsActivity a = open(TeamMessagesDetailsActivity.class, i);
        settle();
        return a;
    }

    /**
     * Collects every WheelView under v into out, depth-first in child order, and returns out.
     */
    private static List<WheelView> wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Picks today at that hour and minute in the start-time dialog and confirms. */
    private static void pickToday(TeamMessagesDetailsActivity a, int hour, int minute) {
        tap(a, R.id.rl_modify);
        // The test relies on the third and fourth wheels found being the hour and minute wheels.
        List<WheelView> w = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        w.get(2).setCurrentItem(hour);
        w.get(3).setCurrentItem(minute);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void theMembersGridOpensAChatWithAnotherMemberButNotWithMyself() {
        int me = user("小周");
        int other = user("小吴");
        TeamMessagesDetailsActivity a = details(circle("东站", me, other), me, false);
        Ui.waitFor(() -> Ui.texts(a).contains("小吴"));

        ((View) findText(a, "小吴").getParent()).performClick();
        Intent chat = next(a);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The private chat opens with the IM account "p" plus the other member's user id.
        assertEquals("p" + other, chat.getStringExtra("account"));

        ((View) findText(a, "小周").getParent()).performClick();
        // Tapping your own cell shows a toast and starts nothing.
        waitForToast("不能给自己发送消息哦！");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aLaterStartTimeIsKeptAndAnEarlierOneRefused() {
        int me = user("早起");
        Map<String, Object> c = circle("北站", me);
        TeamMessagesDetailsActivity a = details(c, me, false);
        Calendar now = Calendar.getInstance();

        // 00:00 today is already past, so it is refused; 23:59 today is then accepted.
        pickToday(a, 0, 0);
        waitForToast("出发时间不能早于当前时间");

        pickToday(a, 23, 59);
        waitForToast("修改出发时间成功");
        Calendar kept = Calendar.getInstance();
        // startTime in the stub record is in epoch milliseconds; day of year, hour and minute are
        // compared in local time.
        kept.setTimeInMillis((Long) c.get("startTime"));
        assertEquals(now.get(Calendar.DAY_OF_YEAR), kept.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, kept.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, kept.get(Calendar.MINUTE));
    }

    @Test
    public void leavingTellsTheResponsibilityThenTakesMeOutOfTheCircle() {
        int me = user("临时有事");
        int other = user("继续拼");
        // The user is listed second in this circle.
        Map<String, Object> c = circle("南站", other, me);
        TeamMessagesDetailsActivity a = details(c, me, false);
        Ui.waitFor(() -> a.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);

        tap(a, R.id.cancel);
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("车主尚未加入，现在退出不承担任何责任。"));
        tapInDialog("确定取消");

        waitForToast("已退出拼车圈");
        assertTrue(a.isFinishing());
        // Leaving closes the screen with result 1000001 and returns the circle to status 10.
        assertEquals(1000001, shadowOf(a).getResultCode());
        assertNull(member(c, me));
        assertEquals(10, c.get("status"));
    }

    @Test
    public void switchingMovesMeToAnotherCircleOfTheSameRouteIfThereIsOne() {
        int me = user("换圈");
        int first = user("圈一");
        Map<String, Object> mine = circle("西站", first, me);
        TeamMessagesDetailsActivity a = details(mine, me, false);
        tap(a, R.id.rl_replace);
        tapInDialog("确定更换");
        waitForToast("暂无可更换的同路拼车圈");
        // With no other circle on the same route, the screen stays open.
        assertFalse(a.isFinishing());

        // Before the retry, the circle moves to status 20 and a second circle on the same route is
        // created.
        mine.put("status", 20);
        Map<String, Object> other = circle("西站", user("圈二"));
        tap(a, R.id.rl_replace);
        tapInDialog("确定更换");
        waitForToast("已为您更换拼车圈");
        assertTrue(a.isFinishing());
        assertEquals(1000001, shadowOf(a).getResultCode());
        assertNull(member(mine, me));
        // After the switch, the user is a member of the new circle and no longer of the old one.
        assertTrue(member(other, me) != null);
    }

    @Test
    public void kickingTheDriverEmptiesTheDriversSeat() {
        int me = user("不满意");
        Map<String, Object> c = circle("机场", me);
        // Status goes to 20, a driver is set, and then status becomes 30 before the screen opens.
        c.put("status", 20);
        c.put("motormanId", user("车主老刘"));
        c.put("status", 30);
        TeamMessagesDetailsActivity a = details(c, me, true);
        Ui.waitFor(() -> Ui.texts(a).contains("车主老刘"));

        tap(a, R.id.btn_kick_driver);
        waitForToast("已将司机移出拼车圈");
        // Removing the driver returns 1000002, clears motormanId and drops the status back to 10.
        assertEquals(1000002, shadowOf(a).getResultCode());
        assertNull(c.get("motormanId"));
        assertEquals(10, c.get("status"));
    }

    /** Runs the steps while the stub answers the circle route with an empty body. */
    private static void empty(String route, Runnable steps) {
        // The factory ignores the current handler and returns one that answers every request with
        // an empty JSON body.
        Ui.withRoute("POST", "circle/auth/friend/circle/" + route, real -> r -> new Raw(new byte[0], "application/json"), steps);
    }

    @Test
    public void emptyAnswersToTheCircleInfoOrToLeavingChangeNothing() {
        int me = user("空回答");
        Map<String, Object> c = circle("体育场", me);
        empty("passenger/quit", () -> {
            TeamMessagesDetailsActivity a = details(c, me, false);
            Ui.waitFor(() -> a.findViewById(R.id.cancel).getVisibility() == View.VISIBLE);
            tap(a, R.id.cancel);
            Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定取消") != null);
            tapInDialog("确定取消");
            // An empty answer to quit shows the failure toast and keeps the screen open.
            waitForToast("退出失败");
            assertFalse(a.isFinishing());
        });

        empty("passenger/info", () -> {
            TeamMessagesDetailsActivity b = details(c, me, false);
            // With an empty answer to info, the cancel button stays hidden.
            assertEquals(View.GONE, b.findViewById(R.id.cancel).getVisibility());
        });
    }
}
