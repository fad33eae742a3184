/*
 * Builds two fixed rows, WeChat then Alipay, each with its icon on the left; the row whose type
 * equals that of the "bean" extra gets a tick on the right. A tap finishes with RESULT_OK and puts
 * the tapped Payment under "bean".
 */
package com.ixleria.tripuser.ui.activity.pay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Payment;
import com.ixleria.tripuser.widget.Toolbar;

/**
 * Picks how to pay: WeChat (type 2) or Alipay (type 1), the current one ("bean") ticked; answers
 * RESULT_OK with the chosen Payment as "bean".
 */
public class SelectPaymentMethodActivity extends BaseActivity {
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
        toolbar.setTitle(getString(R.string.select_payment_method));
        Payment current = getIntent().getParcelableExtra("bean");
        // The Payment objects are made here, so the caller's Payment is matched by type, not
        // identity; a null or unknown current payment leaves no row ticked.
        Payment[] methods = {new Payment(2, getString(R.string.wechat), R.drawable.wechat),
                new Payment(1, getString(R.string.alipay), R.drawable.alipay)};
        for (final Payment payment : methods) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_select_row, ll_list, false);
            row.setText(payment.getName());
            boolean chosen = current != null && current.getType() == payment.getType();
            row.setCompoundDrawablesWithIntrinsicBounds(payment.getImageId(), 0, chosen ? R.drawable.trip_selected : 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payment is final within each loop pass, so each listener returns its own
                    // row's method.
                    setResult(RESULT_OK, new Intent().putExtra("bean", payment));
                    finish();
                }
            });
            ll_list.addView(row);
        }
    }

    @Override
    protected void initListener() {
        toolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                // Back sets no result, so the caller receives RESULT_CANCELED and no "bean".
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }
}
