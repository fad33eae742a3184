package com.ixleria.tripuser.ui.activity.my.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.widget.Toolbar;

//支付授权
public class PayAuthActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout mAlilayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payauth;
    }

    @Override
    protected void initView() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mAlilayout=(RelativeLayout)findViewById(R.id.alipay_layout);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // The Alipay row is the only view that uses this listener.
        mAlilayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only alipay_layout is registered, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.alipay_layout://支付宝授权
                AliPayAuth();
                break;
        }
    }

    //支付宝授权
    private void AliPayAuth(){

    }
}
