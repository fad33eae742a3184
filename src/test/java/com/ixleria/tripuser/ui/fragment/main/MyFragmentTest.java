/*
 * Tests MyFragment, the My tab of MainActivity, for a signed-in user whose profile, follows and
 * posts are seeded in the store. me() writes that data, and myTab() opens the main screen, selects
 * the tab and waits until the profile has loaded. The tests then check the counts shown and the
 * screen each entry opens, reading each launch with next(host). Editing the profile goes through
 * PersonalinfoActivity, and its result is fed back to the host so the tab shows the new name.
 */
package com.ixleria.tripuser.ui.fragment.main;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.activity.money.MoneyActivity;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;
import com.ixleria.tripuser.ui.activity.my.OrderActivity;
import com.ixleria.tripuser.ui.activity.my.PersonalinfoActivity;
import com.ixleria.tripuser.ui.activity.my.SettingActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Seeds 小明 with known counts. Follows rows 1 to 3 have this user as userId and rows 4 to 8
     * have them as byUserId, shown as 3 follows and 5 fans. The two posts carry 3 and 4 likes, so
     * 7 likes over 2 posts.
     */
    private static Map<String, Object> me() {
        Map<String, Object> me = signIn("小明");
        // Shown rounded to one decimal, so 4.56 appears as "4.6分". Sex 1 is shown as "男" on the
        // edit screen.
        me.put("scoreValue", 4.56);
        me.put("sex", 1);
        me.put("head", store().saveFile(new byte[] {1}, "me.png"));
        Object id = me.get("id");
        for (int i = 1; i <= 8; i++) {
            Map<String, Object> f = new HashMap<>();
            f.put("userId", i <= 3 ? id : 1000 + i);
            f.put("byUserId", i <= 3 ? 1000 + i : id);
            store().table("follows").add(f);
        }
        for (int likes : new int[] {3, 4}) {
            Map<String, Object> p = new HashMap<>();
            p.put("userId", id);
            p.put("likes", new java.util.ArrayList<>(java.util.Collections.nCopies(likes, 1000)));
            store().table("posts").add(p);
        }
        return me;
    }

    /** The main screen with its My tab chosen, the profile loaded. */
    private static MyFragment myTab(Activity[] host) {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.menu_me);
        // A one-element array lets the polling lambda keep the visible MyFragment it finds across
        // calls.
        MyFragment[] tab = new MyFragment[1];
        Ui.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                tab[0] = f instanceof MyFragment && f.isVisible() ? (MyFragment) f : tab[0];
            }
            // Waiting for the name, not just the fragment, ensures the profile request has filled
            // the view.
            return tab[0] != null && Ui.texts(tab[0].getView()).contains("小明");
        });
        host[0] = main;
        return tab[0];
    }

    /**
     * Clicks the view and returns the class name of the activity the click started from host.
     */
    private static String opened(Activity host, View tapped) {
        tapped.performClick();
        return next(host).getComponent().getClassName();
    }

    @Test
    public void myTabShowsMyProfileAndRefreshesAfterEditingIt() {
        Map<String, Object> me = me();
        Activity[] host = new Activity[1];
        MyFragment tab = myTab(host);
        assertTrue(Ui.texts(tab.getView()).containsAll(java.util.Arrays.asList("4.6分", "3关注", "5粉丝", "7获赞", "2 动态")));

        tab.getView().findViewById(R.id.setting_user).performClick();
        Intent edit = next(host[0]);
        // follow(edit) launches the intent and returns the activity it started.
        PersonalinfoActivity info = (PersonalinfoActivity) follow(edit);
        Ui.waitFor(() -> Ui.texts(info).contains("男"));
        type(info, R.id.text_name, "小明明");
        tap(info, "保存");
        Ui.waitFor(info::isFinishing);
        // The edit screen's result code and intent are delivered to the host by hand. The tab then
        // reloads and shows the new name.
        shadowOf(host[0]).receiveResult(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        Ui.waitFor(() -> Ui.texts(tab.getView()).contains("小明明"));
        waitForToast("个人资料修改成功");
    }

    @Test
    public void myTabOpensOrdersWalletMessagesSettingsAndWebPages() {
        me();
        Activity[] host = new Activity[1];
        MyFragment tab = myTab(host);
        View v = tab.getView();
        RecyclerView grid = v.findViewById(R.id.gridview);
        // Four grid entries: index 0 opens orders, 1 customer service, 2 a share page and 3 the
        // safety page, each checked below.
        Ui.waitFor(() -> grid.getChildCount() == 4);

        assertEquals(OrderActivity.class.getName(), opened(host[0], grid.getChildAt(0)));
        grid.getChildAt(2).performClick();
        Intent share = next(host[0]);
        assertEquals(X5WebActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(" https://www.rideapp.example/invite/#/sharePage", share.getStringExtra("url"));
        grid.getChildAt(3).performClick();
        assertEquals("安全中心", next(host[0]).getStringExtra("title"));
        v.findViewById(R.id.wallet_layout).performClick();
        Intent wallet = next(host[0]);
        assertEquals(MoneyActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("小明", wallet.getStringExtra("name"));
        assertEquals(NoticeMessageActivity.class.getName(), opened(host[0], v.findViewById(R.id.message_ico)));
        assertEquals(SettingActivity.class.getName(), opened(host[0], v.findViewById(R.id.setting_ico)));
    }

    @Test
    public void customerServiceDialsTheHotlineAfterConfirming() {
        me();
        Activity[] host = new Activity[1];
        MyFragment tab = myTab(host);
        RecyclerView grid = tab.getView().findViewById(R.id.gridview);
        Ui.waitFor(() -> grid.getChildCount() == 4);

        // Entry 1 shows a confirmation dialog with the hotline; a dial intent starts only after 确定
        // is tapped.
        grid.getChildAt(1).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Ui.texts(dialog).contains("如需帮助，请拨打客服电话\n4001234567"));
        tap(dialog, "确定");

        Intent dial = next(host[0]);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
