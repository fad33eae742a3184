/*
 * Robolectric tests of the main screen, each starting from a user signed in against the test
 * server's store. launch opens the login-choice launcher, asserts that it forwards to
 * MainActivity, and follows that intent. The tests switch tabs through the bottom navigation,
 * check sign-in to the IM kit and push alias registration, check that a user with an unfinished
 * profile is redirected, follow an update offer through DownloadManager to the install intent, and
 * deliver pushes. Most checks go through Ui.waitFor rather than asserting at once.
 */
package com.ixleria.tripuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixleria.stub.MainApi;
import com.ixleria.stub.Store;
import com.ixleria.tripuser.base.BaseFragment;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.ui.activity.index.FirstUserInfoActivity;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.ui.fragment.main.CarpoolingFriendFragment;
import com.ixleria.tripuser.ui.fragment.main.FriendFragment;
import com.ixleria.tripuser.ui.fragment.main.MyFragment;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Logged in, the launcher goes straight to the main screen. */
    private MainActivity launch() {
        // Every test signs a user in before calling this.
        LoginChoiceActivity launcher = UserSteps.open(LoginChoiceActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return (MainActivity) UserSteps.follow(next);
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The visible tab is the first BaseFragment that is not hidden. The method returns
            // null when none is visible, which makes the instanceof checks fail.
            if (f instanceof BaseFragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theFourTabsSwitch() {
        UserSteps.signIn("Ann");
        MainActivity main = launch();
        BottomNavigationView nav = main.findViewById(R.id.bv_bottomNavigation);
        // The trip tab must be the visible one right after launch, and this is checked without
        // waiting.
        assertTrue(shown(main) instanceof TripFragment);
        nav.setSelectedItemId(R.id.menu_contacts);
        Ui.waitFor(() -> shown(main) instanceof CarpoolingFriendFragment);
        nav.setSelectedItemId(R.id.menu_discover);
        Ui.waitFor(() -> shown(main) instanceof FriendFragment);
        nav.setSelectedItemId(R.id.menu_me);
        Ui.waitFor(() -> shown(main) instanceof MyFragment);
        // The me tab must come to show the name passed to signIn.
        Ui.waitFor(() -> Ui.texts(main).contains("Ann"));

        // "Release schedule" in the circle tab sends the user back to the trip tab.
        EventBusUtils.post(new EventMessage<>(EventConst.CIRCLE_MAKING_RELEASE_JUMP, "", null));
        Ui.waitFor(() -> shown(main) instanceof TripFragment);
        // Going back to the trip tab leaves menu_message as the selected navigation item.
        assertEquals(R.id.menu_message, nav.getSelectedItemId());
    }

    @Test
    public void startSignsInToImAndRegistersForPushes() {
        Map<String, Object> user = UserSteps.signIn("Bob");
        Store store = UserSteps.store();
        MainActivity main = launch();
        // This is the registration id as the push SDK reports it to the app, and it must end up
        // stored on the user as auroraId.
        String registration = JPushInterface.getRegistrationID(main);
        Ui.waitFor(() -> registration.equals(user.get("auroraId")));
        // The IM account is the user's id prefixed with p, so id 7 gives p7. The same string is
        // saved locally as jsname.
        Ui.waitFor(() -> NimUIKit.getLoginInfo() != null && ("p" + user.get("id")).equals(NimUIKit.getLoginInfo().getAccount()));
        assertEquals(user.get("id"), SPUtils.getParam(main, "userid", 0));
        assertEquals("p" + user.get("id"), SPUtils.getParam(main, "jsname", ""));
        // The pushAliases table must gain a row that pairs this registration id with the user's id
        // as a string alias.
        Ui.waitFor(() -> store.table("pushAliases").stream()
                .anyMatch(a -> registration.equals(a.get("registrationId")) && a.get("alias").equals("" + user.get("id"))));
    }

    @Test
    public void aNewUserIsSentToCompleteTheProfile() {
        // isSetting 0 on the stored user must send the main screen on to FirstUserInfoActivity.
        UserSteps.signIn("Cid").put("isSetting", 0);
        MainActivity main = launch();
        assertEquals(FirstUserInfoActivity.class.getName(), UserSteps.next(main).getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        UserSteps.signIn("Dan");
        Store store = UserSteps.store();
        // Publishes version code 99 with a three-byte package so that an update dialog appears.
        // The finally block removes it again, even when an assertion fails.
        MainApi.publish(store, 99, "9.9.0", new byte[]{1, 2, 3});
        try {
            MainActivity main = launch();
            Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Accepting the offer must enqueue a DownloadManager request whose URI lies under the
            // server's files path.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
            Ui.waitFor(() -> shadowOf(dm).getRequestCount() > 0);
            DownloadManager.Request request = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
            assertTrue(shadowOf(request).getUri().toString().startsWith("http://api.tripuser.example/files/"));

            // Done: the package is offered for installing, once; a later download's end leaves it alone.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Drains every intent started so far, so that the next started activity can only come
            // from the completion broadcast.
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Ui.waitFor(() -> true);
            // The second completion must start nothing, so the install intent is offered only
            // once.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            // Matches versionCode against the Integer 99, so only the version this test published
            // is removed.
            store.table("appVersions").removeIf(v -> v.get("versionCode").equals(99));
        }
    }

    @Test
    public void aPushReachesTheMainScreen() {
        Map<String, Object> user = UserSteps.signIn("Eve");
        Store store = UserSteps.store();
        MainActivity main = launch();
        String registration = JPushInterface.getRegistrationID(main);
        // The pushes are sent only after this device's registration id appears in pushAliases.
        Ui.waitFor(() -> store.table("pushAliases").stream().anyMatch(a -> registration.equals(a.get("registrationId"))));

        // A raised price in the circle: the bargain dialog opens on the screen in front.
        MainApi.push(store, user.get("id"), "3000", "{\"status\":41,\"groupId\":\"g1\",\"childTripNum\":\"c1\"}");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.price_reminder_tips)));

        // Any other code goes on to the screens as an event, and is told.
        MainApi.push(store, user.get("id"), "2006", "{}");
        // The toast text is message : followed by the code and a newline, so code 2006 reads
        // message : 2006 plus a line break.
        Ui.waitFor(() -> "message : 2006\n".equals(ShadowToast.getTextOfLatestToast()));
    }
}
