/*
 * Builds one row per choice by hand: a "do not use" row first, then one row for each coupon in the
 * "list" extra, with the coupon matching the "bean" extra by seq ticked. A tap finishes with
 * RESULT_OK and puts the tapped coupon under "bean". The first row puts no extra at all, which
 * means no coupon.
 */
package com.ixleria.tripuser.ui.activity.pay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Coupon;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Picks the coupon of a payment from the usable ones ("list"), the current one ("bean") ticked;
 * answers RESULT_OK with the chosen coupon as "bean", or with no "bean" for no coupon.
 */
public class SelectCouponActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout ll_list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_list;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        ll_list = findViewById(R.id.ll_list);
    }

    @Override
    protected void initData() {
        toolbar.setTitle(getString(R.string.coupon));
        Coupon current = getIntent().getParcelableExtra("bean");
        ArrayList<Coupon> list = getIntent().getParcelableArrayListExtra("list");
        // When no current coupon is passed in, the "do not use" row is the ticked one.
        addRow(getString(R.string.do_not_use_coupons), current == null, null);
        for (Coupon coupon : list) {
            // Coupons are matched by seq rather than identity, since the current coupon and the
            // list arrive as separately unparcelled objects.
            addRow(describe(coupon), current != null && coupon.getSeq().equals(current.getSeq()), coupon);
        }
    }

    private String describe(Coupon coupon) {
        // Type 1 is a discount shown as value / 10, e.g. 85 shows 8.5; any other type is cash,
        // shown through AmountUtils.changeF2Y.
        String text = coupon.getCouponType() == 1
                ? getString(R.string.coupon_discount, "" + coupon.getCouponValue() / 10.0)
                : getString(R.string.coupon_cash, "" + AmountUtils.changeF2Y(coupon.getCouponValue()));
        // A minimum spend is added to the text only when it is above zero.
        if (coupon.getCouponUseMin() > 0) {
            text += "  " + getString(R.string.coupon_min, "" + AmountUtils.changeF2Y(coupon.getCouponUseMin()));
        }
        // The expiry is epoch milliseconds, shown as a date.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(coupon.getExpireTime()));
        return text + "  " + getString(R.string.coupon_expire, day);
    }

    private void addRow(String text, boolean chosen, final Coupon coupon) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_select_row, ll_list, false);
        row.setText(text);
        // Only the chosen row gets the tick, drawn at its right end.
        row.setCompoundDrawablesWithIntrinsicBounds(0, 0, chosen ? R.drawable.trip_selected : 0, 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                if (coupon != null) {
                    data.putExtra("bean", coupon);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ll_list.addView(row);
    }

    @Override
    protected void initListener() {
        toolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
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
