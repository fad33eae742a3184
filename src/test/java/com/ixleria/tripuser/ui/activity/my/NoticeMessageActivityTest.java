/*
 * Checks the notice list and reading a notice. Notices for two users are added to the stub store
 * with MyApi.notice. The list should show only the signed-in user's two notices, newest first,
 * each with an unread marker. Opening the older one shows its content, marks it read in the store
 * and hides its marker, and a freshly opened list keeps that state.
 */
package com.ixleria.tripuser.ui.activity.my;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.ixleria.stub.MyApi;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeMessageActivityTest {

    @Test
    public void readingAMessageMarksItRead() throws Exception {
        Map<String, Object> other = signIn("别人");
        MyApi.notice(store(), (Integer) other.get("id"), "别人的消息", "不该看到");
        Map<String, Object> me = signIn("消息");
        Map<String, Object> older = MyApi.notice(store(), (Integer) me.get("id"), "行程已完成", "您的行程已结束，车费12.5元");
        // The pause gives the two notices different times, so their order in the list is fixed.
        Thread.sleep(5);
        MyApi.notice(store(), (Integer) me.get("id"), "优惠券到账", "您获得一张5元优惠券");

        NoticeMessageActivity list = open(NoticeMessageActivity.class);
        Ui.waitFor(() -> Ui.texts(list).contains("行程已完成"));
        assertFalse(Ui.texts(list).contains("别人的消息"));
        LRecyclerView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getChildCount());
        // Row 1 is the older notice, because the list puts the newer one first.
        View second = rows.getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_tips).getVisibility());

        second.performClick();
        Activity info = follow(next(list));
        assertTrue(Ui.texts(info).contains("您的行程已结束，车费12.5元"));
        assertTrue(Ui.texts(info).contains("行程已完成"));
        // Opening the notice sets isLook to 1 on its stub record.
        Ui.waitFor(() -> Integer.valueOf(1).equals(older.get("isLook")));

        // The marker becomes INVISIBLE, keeping its space, rather than GONE.
        Ui.waitFor(() -> rows.getChildAt(1).findViewById(R.id.iv_tips).getVisibility() == View.INVISIBLE);
        NoticeMessageActivity again = open(NoticeMessageActivity.class);
        LRecyclerView fresh = again.findViewById(R.id.list);
        Ui.waitFor(() -> fresh.getChildCount() == 2);
        assertEquals(View.VISIBLE, fresh.getChildAt(0).findViewById(R.id.iv_tips).getVisibility());
        assertEquals(View.INVISIBLE, fresh.getChildAt(1).findViewById(R.id.iv_tips).getVisibility());
    }
}
