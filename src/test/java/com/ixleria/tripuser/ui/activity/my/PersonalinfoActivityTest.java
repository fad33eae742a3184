/*
 * Drives the profile screen: it loads the signed-in user's record, edits it through text fields,
 * wheel pickers and the occupation picker, and saves. Each field is then checked on the user map
 * the stub keeps. Other tests cover identity verification from the profile and the local checks
 * that refuse a save. Pickers are driven through the latest dialog, and sub-screen results are
 * passed back by hand.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.WheelView;
import com.ixleria.stub.ApiError;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalinfoActivityTest {

    /**
     * Fills the signed-in user's map, which is what the screen loads: sex 1 is shown as 男 and
     * ageType 3 as 80后. The head is a three-byte file saved in the stub store.
     */
    private static Map<String, Object> passenger() {
        Map<String, Object> me = signIn("老王");
        me.put("sex", 1);
        me.put("ageType", 3);
        me.put("industry", "金融业");
        me.put("position", "工程师");
        me.put("head", store().saveFile(new byte[] {1, 2, 3}, "head.png"));
        return me;
    }

    /** Turns the open picker's wheel to the item and confirms, as a user scrolling and tapping 确定. */
    private static void choose(int index) {
        // The picker is the most recently shown dialog; its decor view holds the wheel and the
        // confirm button.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, WheelView.class).setCurrentItem(index);
        tap(picker, "确定");
    }

    @Test
    public void editedProfileIsSavedToTheAccountAndTheImProfile() {
        Map<String, Object> me = passenger();
        Object head = me.get("head");
        PersonalinfoActivity info = open(PersonalinfoActivity.class);
        Ui.waitFor(() -> Ui.texts(info).contains("金融业"));
        // 未认证 appears because passenger() leaves the user unverified.
        assertTrue(Ui.texts(info).containsAll(java.util.Arrays.asList("老王", "男", "80后", "工程师", "未认证")));

        type(info, R.id.text_name, "王先生");
        tap(info, R.id.sex_layout);
        // Wheel index 1 is saved as sex 2, as asserted below.
        choose(1);
        tap(info, R.id.year_layout);
        // Wheel index 2 is saved as ageType 4.
        choose(2);
        tap(info, R.id.occup_layout);
        // The occupation row starts the picker, which is built from that same intent so its result
        // can be routed back.
        Intent pick = next(info);
        OccupationSelectionActivity industries = (OccupationSelectionActivity) follow(pick);
        RecyclerView list = industries.findViewById(R.id.list);
        Ui.waitFor(() -> list.getChildCount() > 2);
        list.getChildAt(2).performClick();
        // Robolectric does not pass results between these separately built activities, so the
        // picker's code and intent are delivered to the profile by hand.
        shadowOf(info).receiveResult(pick, shadowOf(industries).getResultCode(), shadowOf(industries).getResultIntent());
        type(info, R.id.text_workname, "顺路科技");
        type(info, R.id.text_autograph, "早出晚归");
        tap(info, "保存");

        waitForToast("个人资料修改成功");
        // A successful save finishes the screen with result code 1.
        assertEquals(1, shadowOf(info).getResultCode());
        assertEquals("王先生", me.get("nickName"));
        assertEquals(2, me.get("sex"));
        assertEquals(4, me.get("ageType"));
        assertEquals("制造业", me.get("industry"));
        assertEquals("工程师", me.get("position"));
        assertEquals("顺路科技", me.get("company"));
        assertEquals("早出晚归", me.get("signature"));
        // The head was not changed, yet the save sends it both as head and as the chat avatar
        // imIcon.
        assertEquals(head, me.get("head"));
        assertEquals(head, me.get("imIcon"));
    }

    @Test
    public void verifyingFromTheProfileShowsVerified() {
        Map<String, Object> me = passenger();
        PersonalinfoActivity info = open(PersonalinfoActivity.class);
        Ui.waitFor(() -> Ui.texts(info).contains("未认证"));
        tap(info, R.id.user_auth_layout);
        Intent verify = next(info);
        // The verification screen is built from the started intent so that its result can be
        // routed back.
        UserAuthActivity auth = (UserAuthActivity) follow(verify);
        type(auth, R.id.edit_realname, "王五");
        type(auth, R.id.edit_idcard, "11010519491231002X");
        tap(auth, R.id.btn_submit);
        // Submitting is asynchronous; the screen finishes only once the stub has answered.
        Ui.waitFor(auth::isFinishing);

        shadowOf(info).receiveResult(verify, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        Ui.waitFor(() -> Ui.texts(info).contains("已认证"));
        // Once verified, the verification row is disabled so it cannot be opened again.
        assertFalse(info.findViewById(R.id.user_auth_layout).isEnabled());
        assertEquals(1, me.get("isVerified"));
    }

    @Test
    public void savingWithoutANicknameIsRefused() {
        Map<String, Object> me = passenger();
        PersonalinfoActivity info = open(PersonalinfoActivity.class);
        Ui.waitFor(() -> Ui.texts(info).contains("老王"));

        // An empty nickname is rejected on the device, so the toast is read right away without
        // waiting.
        type(info, R.id.text_name, "");
        tap(info, "保存");

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // imNickName staying null shows that no save reached the stub.
        assertNull(me.get("imNickName"));
    }

    @Test
    public void savingWhenTheProfileDidNotLoadAsksForAPhoto() {
        signIn("读不到");
        // Within the block the profile request fails, so the screen keeps no loaded record and no
        // head photo.
        Ui.withRoute("GET", "user/auth/user/info", info -> r -> {
            throw new ApiError(1, "获取用户信息失败");
        }, () -> {
            PersonalinfoActivity page = open(PersonalinfoActivity.class);
            waitForToast("获取用户信息失败");
            type(page, R.id.text_name, "新名字");
            tap(page, "保存");
            // With a nickname typed, the next check is the missing head photo, and the save stops
            // there.
            assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());
        });
    }
}
