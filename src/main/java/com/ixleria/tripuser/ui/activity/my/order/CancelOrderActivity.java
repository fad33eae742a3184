/*
 * Shows a cancelled order from intent extras: the reason from cancelType, the order number from
 * "child", and the creation and cancel times formatted by time().
 */
package com.ixleria.tripuser.ui.activity.my.order;

import android.widget.TextView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.widget.Toolbar;

import java.text.SimpleDateFormat;

/** A cancelled order, from the String extras parent, child, cancelType, orderCancelTime and CreateTime. */
public class CancelOrderActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // A value of "1" shows passenger cancelled, "2" shows driver cancelled, and any other
        // value, null included, shows system cancelled.
        String type = getIntent().getStringExtra("cancelType");
        ((TextView) findViewById(R.id.tv_reason)).setText("1".equals(type) ? "乘客取消" : "2".equals(type) ? "司机取消" : "系统取消");
        ((TextView) findViewById(R.id.tv_child)).setText("订单号：" + getIntent().getStringExtra("child"));
        ((TextView) findViewById(R.id.tv_create)).setText("下单时间：" + time(getIntent().getStringExtra("CreateTime")));
        ((TextView) findViewById(R.id.tv_cancel)).setText("取消时间：" + time(getIntent().getStringExtra("orderCancelTime")));
    }

    /**
     * Turns epoch milliseconds into "yyyy-MM-dd HH:mm" in the device's time zone. A null or
     * non-numeric string throws NumberFormatException and, like zero or a negative value, yields
     * "-".
     */
    private static String time(String millis) {
        try {
            long t = Long.parseLong(millis);
            return t <= 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
        } catch (NumberFormatException e) {
            return "-";
        }
    }

    @Override
    protected void initListener() {
        ((Toolbar) findViewById(R.id.toolbar)).setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }
}
