/*
 * Checks the wallet screen against points and coupons written straight into the stub store. coupon
 * adds one coupon row, made unique by a seq built from System.nanoTime. The test adds five rows.
 * Only two of them belong to the user and are unused and unexpired, and the test checks that just
 * those two appear, with their values, conditions and expiry date formatted for display.
 */
package com.ixleria.tripuser.ui.activity.money;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {
    private static final long DAY = 86_400_000L;

    private static void coupon(Object userId, int useType, int type, int value, int min, int deductMax, long expire, boolean used) {
        Map<String, Object> c = new HashMap<>();
        c.put("userId", userId);
        c.put("seq", "C" + System.nanoTime());
        c.put("couponUseType", useType);
        c.put("couponType", type);
        c.put("couponValue", value);
        c.put("couponUseMin", min);
        c.put("deductMax", deductMax);
        c.put("expireTime", expire);
        c.put("used", used);
        store().table("coupons").add(c);
    }

    @Test
    public void walletShowsMyPointsAndUsableCoupons() {
        Map<String, Object> other = signIn("别人");
        Map<String, Object> me = signIn("钱包");
        // 12345 points are expected to be displayed as "123".
        me.put("integral", 12345);
        long soon = System.currentTimeMillis() + 3 * DAY;
        long later = System.currentTimeMillis() + 30 * DAY;
        coupon(me.get("id"), 1, 1, 85, 2000, 1000, soon, false);
        coupon(me.get("id"), 4, 2, 550, 0, 0, later, false);
        coupon(me.get("id"), 3, 2, 900, 0, 0, later, true);
        coupon(me.get("id"), 3, 2, 700, 0, 0, System.currentTimeMillis() - DAY, false);
        coupon(other.get("id"), 2, 2, 300, 0, 0, later, false);

        MoneyActivity wallet = open(MoneyActivity.class, new Intent(app(), MoneyActivity.class).putExtra("name", "钱包"));

        Ui.waitFor(() -> Ui.texts(wallet).contains("通用"));
        List<String> texts = Ui.texts(wallet);
        assertTrue(texts.contains("123"));
        assertTrue(texts.contains("钱包"));
        // In a card, the value text comes two texts before its use-type label.
        assertEquals(texts.indexOf("专车") - 2, texts.indexOf("8.5"));
        // couponType 1 with value 85 shows as 8.5; couponUseMin 2000 and deductMax 1000 show as 20
        // and 10 yuan.
        assertTrue(texts.contains("20元可用，最高抵扣10元"));
        // The expiry date is shown as year.month.day followed by the expiry word.
        assertTrue(texts.contains(new SimpleDateFormat("yyyy.MM.dd").format(soon) + "到期"));
        // couponType 2 with value 550 shows as 5.5, and a zero minimum shows as 0 yuan.
        assertTrue(texts.contains("5.5"));
        assertTrue(texts.contains("0元可用"));
        // The used coupon, the expired one and the other user's one must not appear, so the labels
        // for use types 3 and 2 are absent.
        assertFalse(texts.contains("拼车"));
        assertFalse(texts.contains("快速车"));
    }
}
