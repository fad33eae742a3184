/*
 * Checks the cancelled-order screen, which draws everything from its launch intent: cancel type,
 * order number, and creation and cancel times.
 */
package com.ixleria.tripuser.ui.activity.my.order;

import static com.ixleria.tripuser.UserSteps.*;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixleria.tripuser.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderActivityTest {

    @Test
    public void aCancelledOrderShowsWhoCancelledItAndWhen() {
        long created = 1_700_000_000_000L;
        // Every extra is a string, including times passed as decimal millisecond strings; note the
        // key CreateTime is capitalised. Cancel type "2" is shown as 司机取消, and the cancel time is
        // ten minutes after creation.
        Intent intent = new Intent(app(), CancelOrderActivity.class).putExtra("parent", "P1").putExtra("child", "C1001")
                .putExtra("cancelType", "2").putExtra("orderCancelTime", "" + (created + 600_000)).putExtra("CreateTime", "" + created);

        List<String> texts = Ui.texts(open(CancelOrderActivity.class, intent));

        // The screen's times use this pattern, so formatting the same millis gives the expected
        // texts.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertTrue(texts.contains("订单已取消"));
        assertTrue(texts.contains("司机取消"));
        assertTrue(texts.contains("订单号：C1001"));
        assertTrue(texts.contains("下单时间：" + f.format(created)));
        assertTrue(texts.contains("取消时间：" + f.format(created + 600_000)));
    }
}
